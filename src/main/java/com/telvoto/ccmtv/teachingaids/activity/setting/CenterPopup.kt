/*
 * Fills a centred popup, whose layout comes from layoutId, with one text row per scan result in
 * data. Each row shows the SSID. Tapping a row copies its SSID into tv_choice_wifi on the given
 * activity and dismisses the popup.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.wifi.ScanResult
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.lxj.xpopup.core.CenterPopupView
import com.telvoto.ccmtv.teachingaids.R

/**
 * Wi-Fi 选择弹窗：按 SSID 列出扫描到的网络，点击一项写入页面的 tv_choice_wifi 并关闭。
 */
class CenterPopup(
    private val activity: Activity,
    private val data: MutableList<ScanResult>,
    context: Context,
    private val layoutId: Int
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = layoutId

    override fun onCreate() {
        super.onCreate()
        // The layout behind layoutId must contain ll_wifi_list, because the rows are added into
        // it.
        val list = findViewById<LinearLayout>(R.id.ll_wifi_list)
        // Rows appear in the order of data, and an SSID that occurs twice in data is listed twice.
        data.forEach { result ->
            list.addView(TextView(context).apply {
                text = result.SSID
                setTextColor(Color.parseColor("#333333"))
                // Padding is in raw px.
                setPadding(48, 32, 48, 32)
                setOnClickListener {
                    activity.findViewById<AppCompatTextView>(R.id.tv_choice_wifi).text = result.SSID
                    dismiss()
                }
            })
        }
    }
}
