/*
 * Shows one store application record to be refunded and submits a refund request for it. The order
 * number from the launch bundle drives two view-model loads started in initData. The detail
 * response fills the product card and closes the progress dialog, and the reasons response
 * replaces the built-in reason list. Submitting checks the chosen reason and the typed amount,
 * then the refund response shows a toast and closes the screen. The reason dialog is created on
 * first open and reused after that.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.os.Bundle
import android.view.View

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordDetail
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreApplyViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog

import kotlinx.android.synthetic.main.activity_apply_record_detail_refund_layout.*

class ApplyRecordDetailRefundActivity : BaseVMActivity<StoreApplyViewModel>(), View.OnClickListener {

    private var orderSn: String = ""
    // Built-in reasons shown until the refund-reasons response arrives and overwrites this list.
    private var refundReasonsData: MutableList<LabelItem>? =
        mutableListOf(LabelItem("0","随时退"),LabelItem("1","7天无理由退"),LabelItem("2","售后"))
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null

    private var mDetail: StoreApplyRecordDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing or empty "param" string returns false before the base class's initBundle is
        // reached.
        orderSn = bundle?.getString("param") ?: ""
        if (orderSn.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        selectRefundReason.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        commitBtn.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // One progress dialog covers both requests, and only the detail response dismisses it.
        showProgressDialog()
        mViewModel.getApplyDetail(orderSn)
        mViewModel.getOrderRefundReasons()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            applyRecordDetailResp.observe(this@ApplyRecordDetailRefundActivity){
                dismissProgressDialog()
                handleUI(it)
            }
            refundReasonsResp.observe(this@ApplyRecordDetailRefundActivity){
                // This reaches the dialog only if it hasn't been opened yet, because the dialog
                // keeps the list it was built with.
                refundReasonsData = it?.toMutableList()
            }
            storeRefundResp.observe(this@ApplyRecordDetailRefundActivity){
                dismissProgressDialog()
                SimpleToast.show("申请成功")
                finish()
            }
        }
    }

    private fun handleUI(detail: StoreApplyRecordDetail?) {
        mDetail = detail
        if (detail!=null){
            GlideUtils.loadPhoto(mContext, itemServiceImg, StringUtils.getPhoto(detail.item_pic), false)
            itemServiceName.text = detail.item_name
            // Price and count are inserted as they are, so item_price "12.5" gives "¥12.5" and num
            // "2" gives "x2".
            itemServicePrice.text = String.format("¥%s", detail.item_price)
            itemServiceCount.text = String.format("x%s", detail.num)
            itemServiceIntro.text = detail.item_intro
            itemServiceLabels.text = detail.item_label
            // The type code picks the tags: "1" shows only tag2, "2" only tag1, "3" both, and any
            // other value neither.
            when(detail.type){
                "1" ->{
                    tag1.visibility = View.GONE
                    tag2.visibility = View.VISIBLE
                }
                "2" ->{
                    tag1.visibility = View.VISIBLE
                    tag2.visibility = View.GONE
                }
                "3" ->{
                    tag1.visibility = View.VISIBLE
                    tag2.visibility = View.VISIBLE
                }
                else->{
                    tag1.visibility = View.GONE
                    tag2.visibility = View.GONE
                }
            }
            preferentialPrice.text= String.format("¥%s元", detail.goods_money)
            realPaymentPrice.text= String.format("¥%s元", detail.money)
        }
    }

    override fun onClick(v: View?) {
        when(v){
            titleBack->finish()
            cancelBtn->finish()
            commitBtn->{
                // The reason sent is the label text shown in the field, not the item's id, so an
                // untouched field stays empty and blocks submission.
                val refundReason: String = selectRefundReason.text.toString()
                if (refundReason.isEmpty()) {
                    SimpleToast.show("请选择退款原因")
                    return
                }

                val refundAmount = refundAmountEdt.text.toString()
                // Only emptiness is checked here, and the amount string goes to the view model
                // unchanged.
                if (refundAmount.isEmpty()) {
                    SimpleToast.show("请输入退款金额")
                    return
                }

                showProgressDialog()
                mViewModel.storeApplyRefund(orderSn,refundReason,refundAmount)
            }
            selectRefundReason-> showRefundReasonDialog()

        }
    }

    private fun showRefundReasonDialog() {
        if (refundReasonsDialog == null) {
            // Built lazily once, so later clicks reuse this instance with the list it captured
            // here.
            refundReasonsDialog = SignSelectLabelItemDialog(
                mContext,
                refundReasonsData!!,
                object :
                    SignSelectLabelItemDialog.OnReasonsClickListener {
                    override fun onSelect(str: String) {
                        selectRefundReason.text = str
                    }
                }
            )
        }

        refundReasonsDialog?.show()
    }

    override fun getContentView(): Int {
        return R.layout.activity_apply_record_detail_refund_layout
    }

    override fun providerVMClass(): Class<StoreApplyViewModel> {
        return StoreApplyViewModel::class.java
    }
}
