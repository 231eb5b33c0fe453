/*
 * Shows one WebView that loads either a web address or an HTML string taken from its arguments,
 * chosen by the string's prefix. The host activity calls goBack on back presses, and onDestroy
 * releases the WebView.
 */
package com.milavel.sd.gxyy.yyyw.main

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseFragment

/**
 * 网页内容：参数是网址（http/https）或一段 HTML
 */
class WebFragment : BaseFragment() {

    private var mWebView: WebView? = null

    override fun getLayoutId(): Int = R.layout.fragment_web_layout

    override fun initWidget(root: View) {
        super.initWidget(root)
        mWebView = root.findViewById(R.id.webView)
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.minimumFontSize = 14
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        mWebView?.webViewClient = WebViewClient()
    }

    override fun initData() {
        super.initData()
        val content = mBundle?.getString(KEY_CONTENT) ?: ""
        if (content.startsWith("http://") || content.startsWith("https://")) {
            mWebView?.loadUrl(content)
        } else {
            mWebView?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        }
    }

    /**
     * 网页可以后退时后退并返回 true
     */
    fun goBack(): Boolean {
        val webView = mWebView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroy() {
        // The WebView is destroyed and the reference cleared before super runs, so later goBack
        // calls return false.
        mWebView?.destroy()
        mWebView = null
        super.onDestroy()
    }

    companion object {
        private const val KEY_CONTENT = "content"

        @JvmStatic
        fun newInstance(content: String): WebFragment {
            return WebFragment().apply {
                arguments = Bundle().apply { putString(KEY_CONTENT, content) }
            }
        }
    }
}
