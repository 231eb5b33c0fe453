/*
 * Shows the detail of one income record, chosen by the order number passed in the bundle, and lets
 * the user apply for a refund on it. initData requests the detail, and its observer fills the
 * screen through handleUI, which picks the visible section by status. Tapping the refund button
 * loads the refund reasons, and their arrival reveals the request form. Commit needs a reason
 * picked in the dialog and a typed amount before it submits. On success the screen shows a toast
 * and closes. reasonStr and refundReasonsData are shared between the observers, the dialog and the
 * click handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog
import com.milavel.sd.gxyy.yyyw.view.SimplexToast

import kotlinx.android.synthetic.main.activity_store_business_detail_layout.*

class StoreBusinessDetailActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {
    // Order number from the "param" extra; initBundle returns false before calling super when it
    // is missing or empty.
    private var orderSn = ""
    // Set only by the dialog's onSelect; commit is refused while it stays empty.
    private var reasonStr = ""

    // Built on the first selector tap after reasons have arrived, then reused, so it keeps the
    // list it was built with.
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null
    private var refundReasonsData: List<LabelItem>? = null

    override fun getContentView(): Int = R.layout.activity_store_business_detail_layout

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or absent key both give "", which fails the check below.
        orderSn = bundle?.getString("param") ?: ""
        if (orderSn.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        detailRefundBtn.setOnClickListener(this)
        selectRefundReason.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        commitBtn.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // The result arrives through the incomeRefundRecordDetail observer, which also dismisses
        // the progress dialog.
        mViewModel.getIncomeRefundRecordDetail(orderSn)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.run {
            incomeRefundRecordDetail.observe(this@StoreBusinessDetailActivity, Observer {
                dismissProgressDialog()
                handleUI(it)
            })

            // Stores the reasons for the dialog and swaps the refund button for the request form
            // and bottom bar.
            refundReasonsResp.observe(this@StoreBusinessDetailActivity, Observer {
                dismissProgressDialog()
                refundReasonsData = it
                detailRefundBtn.visibility = View.GONE
                reqRefundLayout.visibility = View.VISIBLE
                btmLayout.visibility = View.VISIBLE
            })

            // Any emission is treated as success.
            storeRefundResp.observe(this@StoreBusinessDetailActivity, Observer {
                dismissProgressDialog()
                SimplexToast.show("提交成功~")
                finish()
            })
        }
    }

    // A null detail leaves every view as it was.
    private fun handleUI(businessDetail: BusinessDetail?) {
        businessDetail?.let {
            nickNameTv.text = it.nickname
            detailAmountTv.text = String.format("¥%s", (it.money))

            //处理状态
            when (it.status) {
                "8", "9" -> {//退款中、退款完成
                    // Statuses 8 and 9 hide the request form and button and show the refund
                    // details instead.
                    reqRefundLayout.visibility = View.GONE
                    detailRefundBtn.visibility = View.GONE

                    detailRefundLayout.visibility = View.VISIBLE

                    refundAmountTv.text = String.format("¥%s", (it.refund_money))
                    refundReason.text = it.reason
                    // A null time is formatted as 0, while a non-numeric string would throw
                    // NumberFormatException.
                    refundDateTime.text =
                        StringUtils.dstampToDate(it.refund_time?.toLong() ?: 0L)

                    // Status 8 hides the refund-time divider, label and value, while 9 shows them.
                    line04.visibility = if (it.status == "8") View.GONE else View.VISIBLE
                    label06.visibility = if (it.status == "8") View.GONE else View.VISIBLE
                    refundDateTime.visibility = if (it.status == "8") View.GONE else View.VISIBLE

                }
                else -> {
                    // Every other status shows only the refund button.
                    detailRefundLayout.visibility = View.GONE
                    reqRefundLayout.visibility = View.GONE

                    detailRefundBtn.visibility = View.VISIBLE
                }
            }

            detailIncomeDateTime.text =
                StringUtils.dstampToDate(it.pay_time?.toLong() ?: 0L)
            detailIncomeOrderSn.text = it.order_sn

            // Statuses 5, 8 and 9 each get their own label, and any other value gets the fallback.
            this.currentStateTv.text = when (it.status) {
                "5" -> "已收款"
                "8" -> "退款中"
                "9" -> "已退款"
                else -> "处理中"
            }
        }
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> = StoreCenterViewModel::class.java

    override fun onClick(v: View?) {
        // Matches by view reference against the synthetic layout views.
        when (v) {
            titleBack -> finish()

            detailRefundBtn -> {
                // The progress dialog is dismissed by the refundReasonsResp observer.
                showProgressDialog()
                mViewModel.getOrderRefundReasons()
            }

            // Does nothing until reasons have loaded, because the dialog is not built before then.
            selectRefundReason -> showRefundReasonDialog()

            cancelBtn -> finish()

            commitBtn -> {
                // The reason is checked first, then the amount. The amount is only checked for
                // being non-empty and is sent as typed.
                if (reasonStr.isEmpty()) {
                    SimplexToast.show("选择退款原因")
                    return
                }

                val amount = refundAmountEdt.text.toString()
                if (amount.isEmpty()) {
                    SimplexToast.show("请输入退款金额")
                    return
                }

                showProgressDialog()
                mViewModel.storeApplyRefund(orderSn, reasonStr, amount)
            }
        }
    }

    private fun showRefundReasonDialog() {
        if (refundReasonsDialog == null && refundReasonsData != null) {
            refundReasonsDialog = SignSelectLabelItemDialog(
                context = mContext,
                data = refundReasonsData!!,
                listener = object : SignSelectLabelItemDialog.OnReasonsClickListener {
                    override fun onSelect(str: String) {
                        reasonStr = str
                        selectRefundReason.text = reasonStr
                    }
                },
                title = "请选择退款原因"
            )
        }

        refundReasonsDialog?.show()
    }
}
