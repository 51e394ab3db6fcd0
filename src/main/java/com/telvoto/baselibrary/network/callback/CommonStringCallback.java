package com.telvoto.baselibrary.network.callback;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.telvoto.baselibrary.utils.LogUtil;

/**
 * A text reply handed to onSuccess(String); errors are logged unless onError is overridden.
 */
public abstract class CommonStringCallback extends StringCallback {

    @Override
    public void onSuccess(Response<String> response) {
        onSuccess(response.body());
    }

    public abstract void onSuccess(String result);

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        LogUtil.e("OkGoUtils", "请求失败:" + response.getException());
    }
}
