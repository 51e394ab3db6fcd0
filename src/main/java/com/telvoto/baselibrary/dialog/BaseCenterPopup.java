/*
 * A centered XPopup dialog whose content layout is chosen by the caller: the resource id given to
 * the constructor is returned to the library through getImplLayoutId.
 */
package com.telvoto.baselibrary.dialog;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

public class BaseCenterPopup extends CenterPopupView {
    private Context context;
    private int layId;
    public BaseCenterPopup(Context context,int layId) {
        super(context);
        this.context=context;
        this.layId=layId;
    }

    @Override
    protected int getImplLayoutId() {
        return layId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    public void setTv(String agreement_tips,int textSize){

    }
}
