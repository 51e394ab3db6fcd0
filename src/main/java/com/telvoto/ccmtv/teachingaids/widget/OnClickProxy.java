/*
 * Wraps a click listener and drops any click that arrives within the set interval after the last
 * forwarded click; the interval is one second by default.
 */
package com.telvoto.ccmtv.teachingaids.widget;

import android.view.View;

/**
 * 防止多次快速点击代理
 */
public class OnClickProxy implements View.OnClickListener {
    private long lastclick = 0;
    private long times = 1000; // 间隔时长
    private final View.OnClickListener onClick;

    /**
     * @param onClick:系统的回调接口
     */
    public OnClickProxy(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    /**
     * @param onClick:系统的回调接口
     * @param times:两次点击之间的间隔（毫秒）
     */
    public OnClickProxy(View.OnClickListener onClick, long times) {
        this.onClick = onClick;
        this.times = times;
    }

    @Override
    public void onClick(View v) {
        // 防止在短暂的时间间隔内多次快速点击
        if (System.currentTimeMillis() - lastclick >= times) {
            onClick.onClick(v);
            // The time is stamped after the callback returns, so the interval counts from when
            // handling ended, not from when the click arrived.
            lastclick = System.currentTimeMillis();
        }
    }
}
