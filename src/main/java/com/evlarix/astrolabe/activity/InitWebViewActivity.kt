/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on. ProgressChromeClient
 * drives the progress bar and copies the page title into tv_title as loading advances. A missing
 * url leaves the WebView empty.
 */
package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import kotlinx.android.synthetic.main.activity_init_web_view.*

class InitWebViewActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()

        setContentView(R.layout.activity_init_web_view)

        // Any exception during WebView setup is printed, and the back button below is still wired.
        try {
            val url = intent.getStringExtra("url")
            web.settings.javaScriptEnabled = true
            val webViewClient = WebViewClient()
            web.webChromeClient = ProgressChromeClient()
            web.webViewClient = webViewClient
            url?.let { web.loadUrl(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        iv_back.setOnClickListener { finish() }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            try {
                // At 100 the bar is hidden; any lower value shows it again and sets its value, so
                // the bar comes back when a new load starts after a finished one.
                if (newProgress == 100) {
                    progress.visibility = View.GONE
                } else {
                    if (progress.visibility == View.GONE) {
                        progress.visibility = View.VISIBLE
                    }
                    progress.progress = newProgress // 设置进度值
                }
                // The title is refreshed on every progress callback, and any exception here,
                // including one from a null view, is swallowed.
                tv_title.text = view!!.title
            } catch (e: Exception) {
            }
        }
    }
}
