package com.telvoto.ccmtv.teachingaids.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager

/**
 * 状态栏工具: the screens lay out behind a transparent status bar (BaseActivity.checkIsImmersive).
 */
object StatusBarUtil {

    /**
     * Moves the view's content below the status bar by adding the bar's height to its top padding.
     */
    fun setPaddingTop(activity: Activity, view: View) {
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status bar icons and text, for light backgrounds.
     */
    fun setDarkMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Paints the status bar with the colour.
     */
    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
