/*
 * Shows a payment receipt screen. initBundle copies four strings from the launching Bundle into
 * fields, and initData writes them, plus the current time, into labeled text views. initWidget
 * wires the back button to close the screen and a copy button that puts the order number on the
 * clipboard. A missing Bundle or key leaves a field empty, so its label then shows only its
 * prefix.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice

class MerchantPayBillSuccessActivity : BaseActivity() {
    private var name: String = ""
    private var amount: String = ""
    private var orderSn: String = ""
    private var payType: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_merchant_pay_bill_success_layout
    }

    /**
     * Each absent key, or a null bundle, stores an empty string instead of null; the return value
     * comes from the base class.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        this.name = bundle?.getString("name") ?: ""
        this.amount = bundle?.getString("amount") ?: ""
        this.orderSn = bundle?.getString("orderSn") ?: ""
        this.payType = bundle?.getString("payType") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            this.finish()
        }
        findViewById<TextView>(R.id.copyOrderSn).setOnClickListener {
            // Copies whatever orderSn holds when tapped, which is an empty string if the Bundle
            // lacked it.
            TDevice.copyTextToBoard(mContext,orderSn)
        }
    }

    override fun initData() {
        super.initData()
        // The time is read when this runs, not taken from the order, so it shows when the screen
        // was filled.
        findViewById<TextView>(R.id.payDateTimeTv).text = String.format("付款时间： %s",StringUtils.getCurrentTimeStr())
        findViewById<TextView>(R.id.payToStoreName).text = String.format("　收款人： %s",name)
        findViewById<TextView>(R.id.payAmount).text = String.format("付款金额： ¥%s",amount)
        findViewById<TextView>(R.id.payOrderSn).text = String.format("订单编号： %s",orderSn)
        findViewById<TextView>(R.id.payTypeTv).text = String.format("付款方式： %s",payType)
    }
}
