/*
 * Shows a titled web page whose title and URL arrive as a serialized Params stored under the
 * bundle key "param". initBundle returns false when that entry is absent. initData puts the title
 * in the header and turns on JavaScript with a minimum font size of 14. It then loads the URL into
 * the QMUIWebView.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.message.viewmodel.MessageViewModel

import java.io.Serializable

class MessageDetailActivity : BaseVMActivity<MessageViewModel>() {

    /**
     * Serializable so that it can be passed through a Bundle with getSerializable.
     */
    data class Params(
        var title: String,
        var url: String) : Serializable

    private var mParams: Params? = null

    override fun getContentView(): Int = R.layout.activity_msg_detail_layout

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing key gives null. The && then short-circuits, so super.initBundle is not called
        // and false is returned.
        mParams = bundle?.getSerializable("param") as Params?
        return mParams != null && super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.titleTv).text = mParams?.title
        findViewById<QMUIWebView>(R.id.oWebView).settings.minimumFontSize = 14
        findViewById<QMUIWebView>(R.id.oWebView).settings.javaScriptEnabled = true
        // The page is loaded only when both mParams and its url are non-null.
        mParams?.url?.let { findViewById<QMUIWebView>(R.id.oWebView).loadUrl(it) }
    }

    override fun providerVMClass(): Class<MessageViewModel> = MessageViewModel::class.java

}
