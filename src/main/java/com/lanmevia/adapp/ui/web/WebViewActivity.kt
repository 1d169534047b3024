package com.lanmevia.adapp.ui.web

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lanmevia.adapp.R

/** 协议页：标题栏 + WebView，地址与标题由 openAgreement 的 extra_url / extra_title 传入。 */
class WebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<TextView>(R.id.tv_title)?.text = intent.getStringExtra("extra_title").orEmpty()
        findViewById<TextView>(R.id.btn_back)?.setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view)?.apply {
            // Links inside the agreement stay in this page instead of opening a browser.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("extra_url").orEmpty())
        }
    }
}
