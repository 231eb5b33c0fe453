/*
 * Result screen that needs a serialized PaySelectActivity.PayParams under the "param" key:
 * initBundle returns false when that extra is absent and otherwise defers to the base check. It
 * offers back, view-orders and go-home buttons, and both navigation buttons start their target
 * screen and then finish this one.
 */
package com.milavel.sd.gxyy.yyyw.pay.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderActivity

class PayResultActivity : BaseActivity() {
    var param:PaySelectActivity.PayParams? = null
    override fun initBundle(bundle: Bundle?): Boolean {
        param = bundle?.getSerializable("param") as PaySelectActivity.PayParams?
        if (null == param){
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
        findViewById<Button>(R.id.showOrder).setOnClickListener {
            // Starts from mContext rather than this, so if mContext is null no order screen opens,
            // yet the activity still finishes.
            mContext?.let { it1 -> it1.startActivity(Intent(it1,OrderActivity::class.java)) }
            finish()
        }
        findViewById<Button>(R.id.goHome).setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
    }


    override fun getContentView(): Int {
        return R.layout.activity_pay_result_layout
    }
}
