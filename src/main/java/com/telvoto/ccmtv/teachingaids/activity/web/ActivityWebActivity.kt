package com.telvoto.ccmtv.teachingaids.activity.web

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

/**
 * In-app web page. Extras: url (the page), title (the title bar text), is_title (true keeps that
 * title; otherwise the page's own title replaces it), is_showTitle ("0" hides the title bar), and
 * is_search_patch and message, which JavaScriptinterface hands on to the CPR home. The page's
 * JavaScript reaches the app through JavaScriptinterface, named "android".
 */
class ActivityWebActivity : BaseActivity() {
    private lateinit var webView: WebView
    private lateinit var javaScriptinterface: JavaScriptinterface

    override fun getContentLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle(intent.getStringExtra("title") ?: "")
        if (intent.getStringExtra("is_showTitle") == "0") {
            hideTitleBar()
        }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        javaScriptinterface = JavaScriptinterface(this, webView, false)
        webView.addJavascriptInterface(javaScriptinterface, "android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // redirect() from the page asks that the pages before the new one be forgotten.
                if (javaScriptinterface.IS_NEED_CLAER) {
                    javaScriptinterface.IS_NEED_CLAER = false
                    view.clearHistory()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                if (!intent.getBooleanExtra("is_title", false) && !title.isNullOrEmpty()) {
                    titleBar.setTitle(title)
                }
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /**
     * "1" when this page is the first screen of its task (opened from outside the app), so leaving
     * it through goHistory(0) opens the CPR home instead of closing the app.
     */
    fun is_amin(): String {
        return if (isTaskRoot) "1" else "0"
    }
}
