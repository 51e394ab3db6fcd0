/*
 * Adds a loading dialog to the request's life cycle: onStart shows it over the top activity of
 * RxActivityUtils' stack, where neither back nor an outside tap can close it, and onFinish removes
 * it. The field carries the dialog from onStart to onFinish.
 */
package com.telvoto.baselibrary.network.callback;

import android.app.Activity;

import com.lzy.okgo.request.base.Request;
import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.dialog.LoadingDialog;
import com.telvoto.baselibrary.utils.RxActivityUtils;

/**
 * CommonStringCallback that shows the loading dialog over the current screen while the request runs.
 */
public abstract class CommonStringLoadingCallback extends CommonStringCallback {
    private LoadingDialog loadingDialog;

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        Activity activity = RxActivityUtils.currentActivity();
        // No dialog is made when no screen is open or the top one is closing, because a dialog
        // needs a live activity window; onFinish then finds null and does nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog = new LoadingDialog.Builder(activity)
                    .msg("")
                    .gifImage(R.mipmap.loading_gif2)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build();
            loadingDialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
