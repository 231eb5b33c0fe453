/*
 * Shows one mall order's details, keyed by an order number taken from the launch bundle, and lets
 * the user cancel, pay, track, confirm receipt, request a refund or delete it. Each resume shows a
 * progress dialog and asks OrderViewModel for the detail. The orderDetailResp observer passes the
 * result to handleUI, which hides every action button and then shows the ones that fit
 * goods_status. A tap in onClick either opens another screen or, after a confirm dialog, calls a
 * view-model action. That action's observer then shows a toast and either refetches the detail or
 * finishes. Unpaid orders start a countdown that redraws the screen when it runs out.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import com.milavel.sd.gxyy.yyyw.ui.order.view.OrderItemMallGoodListView
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog

/**
 * This class is the single click listener for all action views; onClick tells them apart by
 * comparing the tapped view with findViewById results.
 */
class OrderDetailMallActivity : BaseVMActivity<OrderViewModel>(), View.OnClickListener {
    public override fun getContentView(): Int {
        return R.layout.activity_order_detail_mall_layout
    }

    public override fun providerVMClass(): Class<OrderViewModel>? {
        return OrderViewModel::class.java
    }

    /**
     * Holds the last value given to handleUI and is null until the first response. Click handlers
     * read it with safe calls, so taps made before loading fall back to defaults.
     */
    private var mDetail: OrderDetail? = null

    //退款原因
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null
    /**
     * Caches the reasons after the first fetch; showRefundReasonDialog fetches again only while
     * this is null or empty.
     */
    private var refundReasonsData: List<LabelItem>? = null
    /**
     * Cancelled before being replaced in initCountDownTimer and again in onDestroy, so at most one
     * countdown writes the label.
     */
    private var mTimer: CountDownTimer? = null

    /**
     * Set once in initBundle and non-empty after a successful bundle check; it is passed to every
     * view-model call and child screen.
     */
    private var orderSn = ""

    public override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or a missing key gives "", which makes initBundle return false without
        // calling super.
        orderSn = bundle?.getString("orderSn") ?: ""
        if (orderSn.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    public override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.mlODStateInfoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.odMlOrderSnCopy).setOnClickListener(this)
        findViewById<TextView>(R.id.detailMlOrderCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.detailMlOrderPay).setOnClickListener(this)
        findViewById<TextView>(R.id.invoiceInfoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.detailMlOrderShowLogistics).setOnClickListener(this)
        findViewById<TextView>(R.id.detailMlOrderReqSales).setOnClickListener(this)
        findViewById<TextView>(R.id.detailMlOrderEnsureReceive).setOnClickListener(this)
        findViewById<TextView>(R.id.detailMlOrderDelete).setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the status after returning from payment or logistics
        // screens. The dialog shown here is dismissed by the orderDetailResp observer.
        showProgressDialog()
        mViewModel.getOrderDetail(orderSn)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.titleBack)) {
            finish()
        } else if (v == findViewById<View>(R.id.mlODStateInfoTv)) {
            if (mDetail?.status == "8" || mDetail?.status ?: "" == "9") {
                //退款中、已退款 不处理
            }
        } else if (v == findViewById<TextView>(R.id.invoiceInfoTv)) {
            val intent = Intent(this, InvoiceInfoActivity::class.java)
            // order_invoice is sent under "param" and is null if the detail has not loaded yet.
            intent.putExtra("param", mDetail?.order_invoice)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.odMlOrderSnCopy)) {
            TDevice.copyTextToBoard(mContext, mDetail?.order_sn)
        } else if (v == findViewById<TextView>(R.id.detailMlOrderCancel)) {
            // The lambda runs only on the confirm button. The progress dialog it opens stays up
            // through the cancel response and is dismissed by the detail observer after the
            // refetch.
            DialogView.showPubTipDialog(mContext!!, "是否确定取消此订单？", "点错了", "确定取消", {
                showProgressDialog()
                mViewModel.orderCancel(orderSn)
            })
        } else if (v == findViewById<TextView>(R.id.detailMlOrderPay)) {
            // If mContext is null the handler returns before building the intent, so nothing
            // opens.
            val params = PaySelectActivity.PayParams(orderSn, "2")
            val context = mContext ?: return
            val intent = Intent(context, PaySelectActivity::class.java)
            intent.putExtra("param", params)
            context.startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.detailMlOrderShowLogistics)) {
            // A null detail or null count defaults to 1, which takes the single-shipment branch.
            // For example, a count of 3 opens the logistics list. A count of 1 with logistics id
            // "A7" opens the detail screen for "A7".
            val count = mDetail?.order_logistics_count ?: 1
            if (count > 1) {
                val intent = Intent(mContext ?: return, OrderLogisticsActivity::class.java)
                intent.putExtra("orderSn", orderSn)
                startActivity(intent)
            } else {
                val id = mDetail?.logistics?.id
                if (!id.isNullOrEmpty()) {
                    OrderLogisticsDetailActivity.show(mContext!!, "$id", orderSn)
                } else {
                    ///没有物流单号跳转物流列表
                    val intent = Intent(mContext ?: return, OrderLogisticsActivity::class.java)
                    intent.putExtra("orderSn", orderSn)
                    startActivity(intent)
                }
            }
        } else if (v == findViewById<TextView>(R.id.detailMlOrderReqSales)) {
            // The first tap may only start a fetch; the dialog then appears from the
            // orderRefundReasonsResp observer once a non-empty list arrives.
            showRefundReasonDialog()
        } else if (v == findViewById<TextView>(R.id.detailMlOrderEnsureReceive)) {
            // After confirmation, the receipt observer dismisses the progress dialog itself and
            // then refetches without showing a new one.
            DialogView.showPubTipDialog(mContext!!, "是否确定已收到货物？", "取消", "确定", {
                showProgressDialog()
                mViewModel.orderConfirmReceipt(orderSn)
            })
        } else if (v == findViewById<TextView>(R.id.detailMlOrderDelete)) {
            // On success the delete observer shows a toast and finishes this screen instead of
            // refetching.
            DialogView.showPubTipDialog(mContext!!, "是否确定删除此订单？", "不删除", "确定删除", {
                showProgressDialog()
                mViewModel.orderDelete(orderSn)
            })
        }

    }

    public override fun startObserve() {
        super.startObserve()
        mViewModel.orderDetailResp.observe(
            this,
            Observer { detail: OrderDetail? ->
                dismissProgressDialog()
                // handleUI also accepts null, which clears mDetail but leaves the views as they
                // were.
                handleUI(detail)
            })
        // The posted value is not inspected, so any emission is reported as success.
        mViewModel.orderDeleteResp.observe(
            this,
        ) { result: Any? ->
            SimpleToast.show("删除成功！")
            // The screen closes because the order it shows is deleted.
            finish()
        }
        mViewModel.orderCancelResp.observe(
            this,
        ) { result: Any? ->
            SimpleToast.show("取消成功！")
            // The refetch redraws the buttons for the new state through handleUI.
            mViewModel.getOrderDetail(orderSn)
        }
        mViewModel.orderConfirmReceiptResp.observe(
            this,
        ) { result: Any? ->
            dismissProgressDialog()
            SimpleToast.show("操作成功")
            mViewModel.getOrderDetail(orderSn)
        }
        mViewModel.orderRefundReasonsResp.observe(
            this,
        ) { list: List<LabelItem>? ->
            dismissProgressDialog()
            // The list is stored even when null or empty. In that case no dialog appears, and the
            // next tap on the refund button fetches again.
            refundReasonsData = list
            if (refundReasonsData != null && refundReasonsData!!.isNotEmpty()) {
                showRefundReasonDialog()
            }
        }
        mViewModel.orderRefundResp.observe(
            this,
        ) { result: Any? ->
            SimpleToast.show("操作成功！")
            // Refetching shows the refund state once the server reports it.
            mViewModel.getOrderDetail(orderSn)
        }
    }

    /**
     * Works in two phases: with no cached reasons it only starts the fetch, and the observer calls
     * back here with data. The argument "3" is passed to the view model as given.
     */
    private fun showRefundReasonDialog() {
        if (refundReasonsData == null || refundReasonsData!!.isEmpty()) {
            showProgressDialog()
            mViewModel.getOrderRefundReasons("3")
            return
        }
        // The dialog is created once and reused, so it is built from the reasons held at its first
        // show.
        if (refundReasonsDialog == null) {
            refundReasonsDialog =
                SignSelectLabelItemDialog(mContext,
                    refundReasonsData!!,
                    object : SignSelectLabelItemDialog.OnReasonsClickListener {
                        override fun onSelect(name: String) {
                            showProgressDialog()
                            // The selected reason's name is sent with the order number; the
                            // orderRefundResp observer then shows a toast and refetches.
                            mViewModel.orderApplyRefund(orderSn, name)
                        }
                    })
        }
        refundReasonsDialog?.show()
    }

    /**
     * Redraws the whole screen from one detail. Visibility is reset first and then set per state,
     * so repeated calls depend only on the latest detail.
     */
    private fun handleUI(orderDetail: OrderDetail?) {
        mDetail = orderDetail
        if (orderDetail != null) {
            // Hiding every action first means a redraw after a state change cannot leave a button
            // from the previous state, such as Pay after a cancel.
            findViewById<View>(R.id.mlODStateInfoTv).visibility = View.GONE
            findViewById<View>(R.id.detailMlOrderCancel).visibility = View.GONE
            findViewById<View>(R.id.detailMlOrderPay).visibility = View.GONE
            findViewById<View>(R.id.detailMlOrderShowLogistics).visibility = View.GONE
            findViewById<View>(R.id.detailMlOrderReqSales).visibility = View.GONE
            findViewById<View>(R.id.detailMlOrderEnsureReceive).visibility = View.GONE
            findViewById<View>(R.id.detailMlOrderDelete).visibility = View.GONE
            // payLayout is shown by default and hidden only for goods_status "1", "6" and "7".
            findViewById<View>(R.id.payLayout).visibility = View.VISIBLE
            // Button choice follows goods_status, while the goods list and the refund block use
            // status. An unlisted value leaves all actions hidden and the state text as it was.
            when (orderDetail.goods_status) {
                "1" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "待付款"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_unpay_black)
                    findViewById<View>(R.id.detailMlOrderCancel).visibility = View.VISIBLE
                    findViewById<View>(R.id.detailMlOrderPay).visibility = View.VISIBLE
                    findViewById<View>(R.id.payLayout).visibility = View.GONE
                    // Remaining seconds are 1800 minus the time elapsed since add_time. For
                    // example, time 1000600 and add_time 1000000 give 1800 − 600 = 1200 s, shown
                    // as 20 minutes. A null field counts as 0.
                    initCountDownTimer(1800 - ((orderDetail.time?.toLong() ?: 0L) - (orderDetail.add_time?.toLong() ?: 0L)))
                }
                "2" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "待发货"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_unused_black)
                }
                "3" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "部分发货"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_unreceived)
                    // A null count becomes 0 here, so the logistics button stays hidden until at
                    // least one shipment exists.
                    if (orderDetail.order_logistics_count ?: 0 > 0) {
                        findViewById<View>(R.id.detailMlOrderShowLogistics).visibility = View.VISIBLE
                    }
                    findViewById<View>(R.id.detailMlOrderReqSales).visibility = View.VISIBLE
                    findViewById<View>(R.id.detailMlOrderEnsureReceive).visibility = View.VISIBLE
                }
                "4" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "待收货"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_uncomment_black)

                    // The button is shown only for a count above zero; null counts as 0.
                    if (orderDetail.order_logistics_count != null &&
                        orderDetail.order_logistics_count ?: 0 > 0
                    ) {
                        findViewById<View>(R.id.detailMlOrderShowLogistics).visibility = View.VISIBLE
                    }
                    findViewById<View>(R.id.detailMlOrderEnsureReceive).visibility = View.VISIBLE
                }
               "5" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "已完成"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_done_black)
                    // The same logistics rule as the other shipped states applies here for
                    // completed orders.
                    if (orderDetail.order_logistics_count != null &&
                        orderDetail.order_logistics_count ?: 0 > 0
                    ) {
                        findViewById<View>(R.id.detailMlOrderShowLogistics).visibility = View.VISIBLE
                    }
                    findViewById<View>(R.id.detailMlOrderDelete).visibility = View.VISIBLE
                }
              "6" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "已关闭"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_close_black)
                    findViewById<View>(R.id.detailMlOrderDelete).visibility = View.VISIBLE
                    // Closed orders hide the payment section, just as the unpaid state does.
                    findViewById<View>(R.id.payLayout).visibility = View.GONE
                }
                "7" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "已取消"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_close_black)
                    findViewById<View>(R.id.detailMlOrderDelete).visibility = View.VISIBLE
                    // Cancelled orders hide the payment section, just as closed ones do.
                    findViewById<View>(R.id.payLayout).visibility = View.GONE
                }
                "8" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "退款中"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_after_sales)
                }
               "9" -> {
                    findViewById<TextView>(R.id.mlODStateTv).text = "已退款"
                    findViewById<TextView>(R.id.mlODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_after_sales)
                    // Only the refunded state shows Delete; the refunding state "8" shows no
                    // action at all.
                    findViewById<View>(R.id.detailMlOrderDelete).visibility = View.VISIBLE
                }
            }

            //地址
            findViewById<TextView>(R.id.addressArea).text = String.format("%s%s%s",
                orderDetail.order_address?.province,
                orderDetail.order_address?.city,
                orderDetail.order_address?.county)
            findViewById<TextView>(R.id.addressDetail).text = orderDetail.order_address?.address
            // The name and phone are joined by a full-width space; a null part is printed as the
            // text "null" by String.format.
            findViewById<TextView>(R.id.addressContact).text = String.format("%s　%s",
                orderDetail.order_address?.name,
                orderDetail.order_address?.phone)
            findViewById<TextView>(R.id.orderSnTv).text = orderDetail.order_sn
            //商品
            findViewById<OrderItemMallGoodListView>(R.id.itemMallGoodListView).setData(orderDetail.goods_order,
                orderDetail.status ?: "",
                false)

            // The remark is shown as is and may be null.
            findViewById<TextView>(R.id.remarkEdt).text = orderDetail.remark
            // An invoice_title of "1" shows the invoice name. Any other value, including a null
            // invoice, shows the fixed personal-invoice label.
            findViewById<TextView>(R.id.invoiceInfoTv).text =
                if (orderDetail.order_invoice?.invoice_title == "1") orderDetail.order_invoice?.name
                else "个人发票"
            // The ¥ prefix is added to each amount, and the values are inserted as given without
            // rounding.
            findViewById<TextView>(R.id.goodAllPrice).text =
                String.format("¥%s", orderDetail.goods_money)
            findViewById<TextView>(R.id.goodFare).text =
                String.format("¥%s", orderDetail.postage)
            findViewById<TextView>(R.id.goodCouponTv).text =
                String.format("¥%s", orderDetail.discount_amount)
            findViewById<TextView>(R.id.orderCashMoneyTv).text =
                String.format("¥%s", orderDetail.cash_money)
            findViewById<TextView>(R.id.goodRealPrice).text =
                String.format("¥%s", orderDetail.money)

            // pay_class "1" and "2" map to the two named methods; every other value, null
            // included, shows the balance label. A null pay_time passes 0 to stampToDate3.
            val text = (if (orderDetail.pay_class == "1") "微信支付"
            else if (orderDetail.pay_class == "2") "支付宝支付"
            else "余额支付") + "　" + StringUtils.stampToDate3(orderDetail.pay_time?.toLong() ?: 0L)

            findViewById<TextView>(R.id.orderPayType).text = text
            //退款
            if (orderDetail.status == "8" || orderDetail.status == "9") {
                findViewById<View>(R.id.refundLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.refundAmountTv).text =
                    String.format("原账户退回　%s", StringUtils.stampToDate3(orderDetail.refund_time?.toLong() ?: 0L))
            } else {
                findViewById<View>(R.id.refundLayout).visibility = View.GONE
            }
        }

    }

    /**
     * hasTime is in seconds. Zero or less returns before the label is shown, so an expired unpaid
     * order keeps the label that handleUI hid.
     */
    private fun initCountDownTimer(hasTime: Long) {
        if (hasTime <= 0) {
            return
        }

        findViewById<TextView>(R.id.mlODStateInfoTv).visibility = View.VISIBLE
        mTimer?.cancel()
        // The total is converted to milliseconds, and the timer ticks once per second.
        mTimer = object : CountDownTimer(hasTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var info = ""
                // Whole seconds come from the milliseconds left. For example, 754000 ms gives 754
                // s, which becomes minute "12" and second "34", shown as 00:12:34.
                var second = millisUntilFinished / 1000
                var minute = "00"
                if (second >= 60) {
                    minute = (second / 60).toInt().let {
                        if (it < 10) {
                            "0$it"
                        } else {
                            "$it"
                        }
                    }

                    // Seconds are reduced only at 60 or more; below that the minute stays "00".
                    second %= 60
                }
                val secondText = if (second < 10) {
                    "0$second"
                } else {
                    "$second"
                }
                // The hour field is fixed at "00", and minutes and seconds are padded to two
                // digits.
                info = "距离订单取消：00:$minute:$secondText"
                findViewById<TextView>(R.id.mlODStateInfoTv).text = info
            }

            override fun onFinish() {
                // The status and goods_status are set to "10", which is outside every listed
                // value, so the redraw hides the refund block and the unpaid actions.
                mDetail?.status = "10"
                mDetail?.goods_status = "10"
                // The redraw uses the local mDetail without any new server request.
                handleUI(mDetail)
            }
        }
        mTimer?.start()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from writing to this activity's
        // views after it is destroyed.
        mTimer?.cancel()
        super.onDestroy()
    }
}
