/*
 * Shows the contact page under the base activity's title bar. Tapping tv_call builds a tel: URI
 * from whatever text tv_phone holds and opens the dialer with it.
 */
package com.telvoto.ccmtv.teachingaids.activity.account

import android.content.Intent
import android.net.Uri
import android.widget.TextView

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

/**
 * 联系我们: shows the customer service number; the call button opens the dialer with it.
 */
class MyContact_us : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_contact_us
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle(R.string.label_contact_us_1)
        findViewById<TextView>(R.id.tv_call).setOnClickListener {
            // The number is read when the button is tapped, so it follows any text set on tv_phone
            // after initWidget.
            val phone = findViewById<TextView>(R.id.tv_phone).text.toString()
            // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
            // permission is required.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    }
}
