/*
 * A screen with a title bar and a WebFragment that shows params.url; show() starts it with a
 * Params extra. Back first steps back through the page history and closes the screen only when
 * there is no history left.
 */
package com.milavel.sd.gxyy.yyyw.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import java.io.Serializable

/**
 * 网页：extra "param" = Params(title, url)
 */
class WebActivity : BaseActivity() {

    data class Params(
        var title: String?,
        var url: String
    ) : Serializable

    private var mParams: Params? = null

    override fun getContentView(): Int = R.layout.activity_web_layout

    override fun initBundle(bundle: Bundle?): Boolean {
        // 没有 "param" 时直接关闭
        mParams = bundle?.getSerializable("param") as Params?
        return mParams != null && super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).text = mParams?.title
    }

    override fun initData() {
        super.initData()
        mParams?.let {
            // replace removes any fragment already in the container, so fragments do not stack
            // there.
            supportFragmentManager.beginTransaction()
                .replace(R.id.webContainer, WebFragment.newInstance(it.url))
                .commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.webContainer) as WebFragment?
        if (fragment?.goBack() != true) super.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, params: Params) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("param", params))
        }
    }
}
