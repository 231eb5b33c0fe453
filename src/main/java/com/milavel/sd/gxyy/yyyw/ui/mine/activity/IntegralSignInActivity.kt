/*
 * Shows the points sign-in screen. The layout comes from getContentView. initWidget sends clicks
 * from six views to this activity's onClick. initData writes the current user's points value from
 * AccountHelper into integralValueTv.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper

/**
 * 积分签到
 */
class IntegralSignInActivity:BaseActivity(), View.OnClickListener{

    /**
     * Layout id that BaseActivity inflates for this screen. Every findViewById below looks up an
     * id inside it.
     */
    override fun getContentView(): Int {
        return R.layout.activity_integral_sign_in_layout
    }


    /**
     * Registers this activity as the shared listener, so all six views are handled in the one
     * onClick below.
     */
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRightIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.signNotifyIv).setOnClickListener(this)
        findViewById<Button>(R.id.signInNowBtn).setOnClickListener(this)
        findViewById<View>(R.id.signInAd1).setOnClickListener(this)
        findViewById<View>(R.id.signInAd2).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.integralValueTv).setText(AccountHelper.getUser().integral)
    }


    override fun onClick(v: View?) {
        // Each branch looks the view up again by id and compares it with the clicked view. The
        // back arrow's branch closes the screen with finish().
        when(v){
            findViewById<ImageView>(R.id.titleBack) ->{
                finish()
            }
            findViewById<ImageView>(R.id.titleRightIv) ->{}
            findViewById<ImageView>(R.id.signNotifyIv) ->{}
            findViewById<Button>(R.id.signInNowBtn) ->{}
            findViewById<View>(R.id.signInAd1) ->{}
            findViewById<View>(R.id.signInAd2) ->{}
        }

    }
}
