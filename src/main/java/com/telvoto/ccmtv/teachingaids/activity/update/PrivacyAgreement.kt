package com.telvoto.ccmtv.teachingaids.activity.update

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.telvoto.ccmtv.teachingaids.R

/**
 * 隐私协议弹窗: the centred popup that holds the agreement text (tv_privacy_content) with the
 * cancel and agree buttons; the screen that shows it fills the text and handles the buttons.
 */
open class PrivacyAgreement(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_privacy_agreement
    }
}
