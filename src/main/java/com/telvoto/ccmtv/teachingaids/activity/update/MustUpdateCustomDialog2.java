/*
 * Shows a forced update dialog with a single confirm button. The first tap asks for storage
 * permission through AndPermissionHelper. On success the button is disabled, download_apk is
 * downloaded with OkGo and the progress shows as a percentage on the button. A finished download
 * is kept in apkFile and installed at once, and later taps install that same file instead of
 * downloading it again. A failed download re-enables the button for a retry.
 */
package com.telvoto.ccmtv.teachingaids.activity.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.telvoto.baselibrary.permission.andPermission.AndPermissionHelper;
import com.telvoto.baselibrary.permission.andPermission.callback.PermissionWithOutFinishCallBack;
import com.telvoto.baselibrary.permission.andPermission.util.AndPermission;
import com.telvoto.baselibrary.toast.UIToast;
import com.telvoto.ccmtv.teachingaids.R;

import java.io.File;

/**
 * 强制更新: like UpdateCustomDialog, but without a way to skip it. The dialog stays open while the
 * file downloads, shows the progress, then fires the install intent.
 */
public class MustUpdateCustomDialog2 extends Dialog implements View.OnClickListener {

    private Button cancelBtn, confirmBtn;
    private String download_apk;
    private TextView tv_showphone;
    private TextView tv_showtip;
    String str_tip;
    Activity activity;
    int layoutRes;
    /**
     * Stays null until a download succeeds; onClick chooses between installing and downloading on
     * this field.
     */
    File apkFile;

    /**
     * @param layoutRes 资源 id
     */
    public MustUpdateCustomDialog2(Activity context, int theme, int layoutRes, String str_tip, String download_apk) {
        super(context, theme);
        this.activity = context;
        this.layoutRes = layoutRes;
        this.str_tip = str_tip;
        this.download_apk = download_apk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        confirmBtn = findViewById(R.id.confirm_btns);
        cancelBtn = findViewById(R.id.cancel_btns);
        tv_showphone = findViewById(R.id.tv_showphone);
        tv_showtip = findViewById(R.id.tv_showtip);

        tv_showphone.setText("发现新版本");
        tv_showtip.setText(str_tip);
        // With cancel hidden, confirm is the only button the layout offers.
        cancelBtn.setVisibility(View.GONE);

        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btns && apkFile != null) {
            // Downloaded already: the install was left, so it is offered again.
            installApk(apkFile);
        } else if (v.getId() == R.id.confirm_btns) {
            // The download starts only inside onSuccess, after storage permission is granted.
            AndPermissionHelper.getInstance().init(activity).permission(Permission.Group.STORAGE).callback(new PermissionWithOutFinishCallBack() {
                @Override
                public void onSuccess() {
                    // Disabling the button keeps repeated taps from starting a second download
                    // while this one runs.
                    confirmBtn.setEnabled(false);
                    confirmBtn.setText("0%");
                    downloadFile(download_apk);
                }
            }).apply();
        }
    }

    private void downloadFile(String url) {
        // tag(this) labels the request with this dialog, so OkGo can cancel it by that tag.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback() {

                    @Override
                    public void onSuccess(Response<File> response) {
                        confirmBtn.setText("立即安装");
                        confirmBtn.setEnabled(true);
                        // The button is already re-enabled and apkFile set, so if the user leaves
                        // the install screen, a tap installs the same file again.
                        apkFile = response.body();
                        installApk(apkFile);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        UIToast.showMessage("下载失败，请重试");
                        // apkFile is still null here, so the next tap asks for permission and
                        // downloads again.
                        confirmBtn.setText("立即更新");
                        confirmBtn.setEnabled(true);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1 and is truncated: 0.427 shows as 42%.
                        confirmBtn.setText((int) (progress.fraction * 100) + "%");
                    }
                });
    }

    /**
     * 安装
     */
    private void installApk(File apkfile) {
        // A missing or deleted file makes this return silently, with no message.
        if (apkfile == null || !apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the URI that AndPermission.getFileUri returns for
        // the file.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(AndPermission.getFileUri(getContext(), apkfile), "application/vnd.android.package-archive");
        activity.startActivity(i);
    }
}
