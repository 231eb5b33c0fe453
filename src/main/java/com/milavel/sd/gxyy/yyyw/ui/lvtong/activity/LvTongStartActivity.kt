/*
 * Shows an intro screen with a title and a background picture taken from the launching intent, and
 * both of its buttons open LvTongActivity.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Button
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class LvTongStartActivity : BaseActivity() {

    private var title = ""
    private var pic = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        // Both values come from the activity's intent rather than from the bundle argument, and a
        // missing extra becomes an empty string.
        title = intent.getStringExtra("title") ?: ""
        pic = intent.getStringExtra("pic") ?: ""
        // Returns false only when both title and pic are empty; either value alone is enough to
        // defer to the base result.
        return if (title.isEmpty() && pic.isEmpty()) {
            false
        } else {
            super.initBundle(bundle)
        }
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).text = title
        GlideUtils.loadPhotoXY(mContext, findViewById<ImageView>(R.id.backgroundIv), StringUtils.getPhoto(pic))
        // Both buttons start LvTongActivity with no extras, so they lead to the same screen.
        findViewById<Button>(R.id.reservationNow).setOnClickListener {
            startActivity(Intent(this,LvTongActivity::class.java))
        }
        findViewById<Button>(R.id.viewPartnerDoctors).setOnClickListener {
            startActivity(Intent(this,LvTongActivity::class.java))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_lvtong_start_layout
    }
}
