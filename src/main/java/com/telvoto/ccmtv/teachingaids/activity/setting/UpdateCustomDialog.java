/*
 * Shows a new-version prompt and, once the storage permission is granted, downloads the APK from
 * the given URL in the background and opens the system package installer on the result. The
 * constructor only stores the layout, tip text and URL; onCreate inflates the layout and wires
 * both buttons to onClick. Cancel dismisses at once, while confirm dismisses only after the
 * permission succeeds; both then broadcast a "close" action through the host activity. Download
 * progress and failure are also sent as activity broadcasts, so only receivers registered for
 * those actions see them.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.telvoto.baselibrary.permission.andPermission.AndPermissionHelper;
import com.telvoto.baselibrary.permission.andPermission.callback.PermissionWithOutFinishCallBack;
import com.telvoto.baselibrary.permission.andPermission.util.AndPermission;
import com.telvoto.baselibrary.toast.UIToast;
import com.telvoto.ccmtv.teachingaids.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public class UpdateCustomDialog extends Dialog implements View.OnClickListener {

    private Button cancelBtn, confirmBtn;
    /**
     * download_apk holds the URL that confirm passes to downloadFile.
     */
    private String mSavePath, download_apk;
    private TextView tv_showphone;
    private TextView tv_showtip;
    String str_tip;
    Activity activity;
    /**
     * Set by the download's success callback and read by installApk, so it is only valid after a
     * successful download.
     */
    String apkPath;
    NotificationManager notificationManager;
    int layoutRes;
    /**
     * Wall-clock milliseconds recorded when the confirm path starts a download.
     */
    long time;

    /**
     * @param layoutRes 资源 id
     */
    public UpdateCustomDialog(Activity context, int theme, int layoutRes, String str_tip, String download_apk) {
        super(context, theme);
        this.activity = context;
        this.layoutRes = layoutRes;
        this.str_tip = str_tip;
        this.download_apk = download_apk;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(layoutRes);
        confirmBtn = findViewById(R.id.confirm_btns);
        cancelBtn = findViewById(R.id.cancel_btns);
        tv_showphone = findViewById(R.id.tv_showphone);
        tv_showtip = findViewById(R.id.tv_showtip);

        tv_showphone.setText("发现新版本");
        tv_showtip.setText(str_tip);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.confirm_btns:

                // Everything in onSuccess runs only once the helper reports the storage permission
                // group granted, so no download starts before that.
                AndPermissionHelper.getInstance().init(activity).permission(Permission.Group.STORAGE).callback(new PermissionWithOutFinishCallBack() {
                    @Override
                    public void onSuccess() {
                        //获取当前时间
                        time = System.currentTimeMillis();
                        UIToast.showMessage("已开启后台下载");
                        // The download is asynchronous, so dismissing right after does not stop
                        // it; its callbacks reach the activity, not this dialog's views.
                        downloadFile(download_apk);
                        dismiss();
                        // Both buttons end by broadcasting the same "close" action to receivers in
                        // the activity.
                        Intent intent = new Intent();
                        intent.setAction("close");
                        activity.sendBroadcast(intent);

                    }
                }).apply();

                break;
            case R.id.cancel_btns:
                dismiss();
                Intent intent = new Intent();
                intent.setAction("close");
                activity.sendBroadcast(intent);
                break;
        }
    }

    private void downloadFile(String url) {
        // Fetches the URL into a File and tags the request with this dialog.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback() {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // The response body is the downloaded file; its path is kept for
                        // installApk.
                        apkPath = response.body().getPath();

                        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears the notification with id 4 before the installer is launched.
                        notificationManager.cancel(4);
                        installApk();

                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // A failed download is only reported by this broadcast; nothing retries
                        // it.
                        Intent intent2 = new Intent();
                        intent2.setAction("update_app_failure");
                        activity.sendBroadcast(intent2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // The fraction is scaled and truncated, so 0.456 becomes 45.6, then 45,
                        // sent as "45%".
                        String down_progress = (int) (progress.fraction * 100) + "%";
                        Intent intent1 = new Intent();
                        intent1.setAction("update_app_progress");
                        intent1.putExtra("progress", down_progress);
                        activity.sendBroadcast(intent1);
                    }


                });
    }

    /**
     * 安装
     */
    private void installApk() {

        File apkfile = new File(apkPath);
        // A missing file ends the install silently, with no message or broadcast.
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // The new-task flag lets the installer start as its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Lets the installer read the file through the URI built by AndPermission.getFileUri.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(AndPermission.getFileUri(getContext(), apkfile), "application/vnd.android.package-archive");
        activity.startActivity(i);
    }


    /**
     * Runs the same install steps as installApk but takes the file path from mSavePath.
     */
    private void installApks() {
        File apkfile = new File(mSavePath);
        if (!apkfile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(AndPermission.getFileUri(getContext(), apkfile), "application/vnd.android.package-archive");
        activity.startActivity(intent);

    }
}
