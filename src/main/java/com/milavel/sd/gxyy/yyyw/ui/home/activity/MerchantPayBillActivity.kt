/*
 * Takes a payment amount for one merchant, creates a bill order for it and hands the order to
 * PaySelectActivity. initBundle reads the merchant's id, name, logo and source from the launch
 * extras. initData shows the name and logo at once if both were given, and otherwise fetches them
 * through getMerchantDetail. The pay button validates the amount and calls configBillOrder; its
 * result on billOrderResp opens the payment screen and closes this one, while any error sent to
 * onError shows a toast and also closes it.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.MerchantDetailViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class MerchantPayBillActivity : BaseVMActivity<MerchantDetailViewModel>(), View.OnClickListener {
    /**
     * Filled from the extras or from the fetched detail; the value of storeName when the order
     * response arrives is what PayParams receives.
     */
    private var storeName: String = ""
    private var storeLogo: String = ""
    private var storeId: String = ""

    /**
     * Passed unchanged to configBillOrder; it stays "1" when the extra is absent.
     */
    private var source: String = "1"
    override fun getContentView(): Int {
        return R.layout.activity_merchant_pay_bill_layout
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        storeName = bundle?.getString("storeName") ?: ""
        storeLogo = bundle?.getString("storeLogo") ?: ""
        storeId = bundle?.getString("storeId") ?: ""
        source = bundle?.getString("source") ?: "1"
        // A missing or empty storeId makes initBundle return false without calling the base
        // implementation.
        if (storeId.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<Button>(R.id.paymentNow).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // If either value is missing, the full detail is fetched even when the other was supplied;
        // the merchantDetail observer or onError dismisses the progress dialog.
        if (storeName.isEmpty() || storeLogo.isEmpty()) {
            showProgressDialog()
            mViewModel.getMerchantDetail(storeId, "", "")
        } else {
            findViewById<TextView>(R.id.mcNameTv).text = storeName
            GlideUtils.loadPhoto(
                this@MerchantPayBillActivity,
                findViewById<RoundedImageView>(R.id.mcLogo),
                StringUtils.getPhoto(storeLogo), false
            )
        }

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.run {
            merchantDetail.observe(this@MerchantPayBillActivity) {
                dismissProgressDialog()
                // Stored so that a later order's PayParams carry the fetched name; a null
                // store_info leaves both fields empty.
                storeName = it.store_info?.short_name ?: ""
                storeLogo = it.store_info?.pic ?: ""
                findViewById<TextView>(R.id.mcNameTv).text = it.store_info?.short_name
                GlideUtils.loadPhoto(
                    mContext!!, findViewById<RoundedImageView>(R.id.mcLogo),
                    StringUtils.getPhoto(it.store_info?.pic), false
                )
            }
            billOrderResp.observe(this@MerchantPayBillActivity) {
                dismissProgressDialog()
                mContext?.let { it1 ->
                    val params = PaySelectActivity.PayParams(it.order_sn ?: "", "3", it.money ?: "", storeName)
                    val intent = Intent(it1, PaySelectActivity::class.java)
                    intent.putExtra("param", params)
                    it1.startActivity(intent)
                }
                // Runs even when mContext is null, so this screen closes after every order
                // response.
                finish()

            }
        }

    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Any error, including one from the detail fetch, ends the screen.
        SimpleToast.show("错误")
        finish()
    }

    override fun providerVMClass(): Class<MerchantDetailViewModel> {
        return MerchantDetailViewModel::class.java
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<Button>(R.id.paymentNow) -> {

                val desc = findViewById<EditText>(R.id.inputAmountEdt).text.toString()
                // For example, "12.5" passes, while "0", "-3" and "abc" (which parses to null) are
                // rejected with a toast.
                val amount = desc.toDoubleOrNull()
                if (amount == null || amount <= 0.0) {
                    SimpleToast.show("请输入正确的付款金额")
                    return
                }
                // The raw text is sent instead of the parsed number, so "012.50" goes out exactly
                // as typed.
                mViewModel.configBillOrder(storeId, desc, source)
            }
        }

    }
}
