/*
 * Points screen that shows the signed-in user's avatar, nickname and points total from
 * AccountHelper.user. These views are refilled in onResume and not set in initWidget. One click
 * handler routes the back arrow, the details link and the three action buttons to their targets:
 * sign-in, recharge and the main screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class IntegralActivity : BaseActivity(), View.OnClickListener {
    override fun getContentView(): Int = R.layout.activity_integral_layout

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRightTv).setOnClickListener(this)
        findViewById<Button>(R.id.goSignIn).setOnClickListener(this)
        findViewById<Button>(R.id.goPrepaid).setOnClickListener(this)
        findViewById<Button>(R.id.toSpend).setOnClickListener(this)
    }

    /**
     * The values are re-read from AccountHelper.user each time the screen comes to the front, so
     * returning from the sign-in or recharge screens shows whatever values are current then.
     */
    override fun onResume() {
        super.onResume()

        GlideUtils.loadPhoto(
            mContext, findViewById<RoundedImageView>(R.id.userHeadImg),
            StringUtils.getPhoto(AccountHelper.user.pic), false
        )
        findViewById<TextView>(R.id.nickNameTv).text = AccountHelper.user.nickname
        findViewById<TextView>(R.id.hasIntegralTv).text = AccountHelper.user.integral
    }

    /**
     * Each branch compares the clicked view with the result of findViewById for that id, so only
     * the views registered in initWidget match.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<TextView>(R.id.titleRightTv) -> {
                // The details link only shows a toast and opens no screen.
                SimpleToast.show("暂无明细")
            }
            findViewById<Button>(R.id.goSignIn) -> {
                startActivity(
                    Intent(this, IntegralSignInActivity::class.java)
                )
            }
            findViewById<Button>(R.id.goPrepaid) -> {
                startActivity(Intent(this, RechargeActivity::class.java))
            }
            findViewById<Button>(R.id.toSpend) -> {
                // Opens MainActivity with the extra "index" set to 0.
                startActivity(
                    Intent(this, MainActivity::class.java).putExtra("index", 0)
                )
            }
        }

    }
}
