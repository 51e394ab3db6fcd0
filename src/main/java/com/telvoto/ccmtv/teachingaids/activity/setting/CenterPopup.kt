package com.telvoto.ccmtv.teachingaids.activity.setting

import android.app.Activity
import android.content.Context
import android.net.wifi.ScanResult
import android.widget.ArrayAdapter
import android.widget.ListView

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
        val listView = findViewById<ListView>(R.id.lv_wifi)
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, data.map { it.SSID })
        listView.setOnItemClickListener { _, _, position, _ ->
            activity.findViewById<AppCompatTextView>(R.id.tv_choice_wifi).text = data[position].SSID
            dismiss()
        }
    }
}
