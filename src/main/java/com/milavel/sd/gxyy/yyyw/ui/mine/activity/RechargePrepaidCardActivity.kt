/*
 * Shows the prepaid card recharge screen, opened from RechargeActivity's title action; initWidget
 * registers four click targets and onClick tells them apart by comparing the clicked view with
 * each looked-up view.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity

class RechargePrepaidCardActivity : BaseActivity(), View.OnClickListener {

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.qrScanIv).setOnClickListener(this)
        findViewById<Button>(R.id.cancelBtn).setOnClickListener(this)
        findViewById<Button>(R.id.ensureBtn).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
    }

    override fun getContentView(): Int  = R.layout.activity_recharge_prepaid_card_layout

    override fun onClick(v: View?) {
        when (v) {
            // Both the back arrow and the cancel button just close the screen without returning a
            // result.
            findViewById<ImageView>(R.id.titleBack),findViewById<Button>(R.id.cancelBtn) -> finish()
            findViewById<ImageView>(R.id.qrScanIv) -> {

            }
            findViewById<Button>(R.id.ensureBtn) -> {

            }
        }
    }
}
