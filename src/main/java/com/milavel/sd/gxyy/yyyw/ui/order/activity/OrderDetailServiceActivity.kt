/*
 * Shows one service order, picked by the orderSn extra, and offers the actions its status allows.
 * Each onResume asks OrderViewModel for the detail. The orderDetailResp observer hides the
 * progress dialog and hands the result to handleUI, which stores it in mDetail, hides every action
 * button, then shows only those that fit the status. onClick reads mDetail for phone, item and
 * order data. Cancel, refund and delete go through the view model, and their observers either
 * fetch the detail again or close the screen. An unpaid order runs a CountDownTimer; when it ends,
 * it marks the cached detail as status "10" and draws it again.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponCodeDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Registers itself as the click listener for every action view, so all taps go through the single
 * onClick dispatcher below.
 */
class OrderDetailServiceActivity : BaseVMActivity<OrderViewModel>(), View.OnClickListener {

    /**
     * Order number from the launching intent. Every view model request and most outgoing intents
     * use it; initBundle makes sure it is not empty.
     */
    private var orderSn = ""
    /**
     * Last detail received from the view model. It stays null until the first response arrives, so
     * taps before then pass null extras and null phone text.
     */
    private var mDetail: OrderDetail? = null
    /**
     * Only one countdown may run at a time: handleUI and initCountDownTimer cancel the old timer
     * before any new one starts, and onDestroy cancels it so no tick writes to views after
     * destruction.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Built once, from the first non-empty reason list, then reused on every later after-sales
     * tap.
     */
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null
    /**
     * Cached refund reasons. While this is null or empty, showRefundReasonDialog fetches the list
     * instead of opening the dialog.
     */
    private var refundReasonsData: List<LabelItem>? = null

    override fun initBundle(bundle: Bundle?): Boolean {

        // A missing bundle or a missing key both become the empty string, which the next check
        // rejects.
        orderSn = bundle?.getString("orderSn") ?: ""

        // Returns false without calling super when there is no order number, so the base class
        // sees the failure before any request uses an empty orderSn.
        if (orderSn.isEmpty())
            return false

        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {

        return R.layout.activity_order_detail_service_layout
    }

    override fun initWidget() {

        super.initWidget()
        // Each view registered here must also have a branch in onClick, since the branches are
        // chosen by comparing the tapped view with these same lookups.
        findViewById<ImageView>(R.id.titleBack)
            .setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.odSvMcLayout)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.odSvOrderSnCopy)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.serviceLayout)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.detailSvOrderCancel)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.detailSvOrderPay)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.detailSvOrderReqSales)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.detailSvOrderShowCouponCode)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.detailSvOrderComment)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.detailSvOrderDelete)
            .setOnClickListener(this)
    }

    /**
     * Reloads on every resume, not only on creation, so the screen shows the new status after
     * returning from payment, the coupon code page or the comment page.
     */
    override fun onResume() {

        super.onResume()
        // The orderDetailResp observer is what dismisses this dialog; the cancel and refund flows
        // also rely on it to close the dialogs they opened.
        showProgressDialog()
        getMViewModel().getOrderDetail(orderSn)
    }

    override fun startObserve() {

        super.startObserve()
        // Also fires after cancel and refund, because those observers ask for the detail again
        // instead of editing the UI themselves.
        getMViewModel().orderDetailResp.observe(this) {

            dismissProgressDialog()
            handleUI(it)
        }

        // After a delete the order is gone, so the screen closes instead of reloading.
        getMViewModel().orderDeleteResp.observe(this) {

            SimpleToast.show("删除成功！")
            finish()
        }

        // Does not dismiss the progress dialog opened in onClick; the refetch started here ends in
        // the orderDetailResp observer, which dismisses it.
        getMViewModel().orderCancelResp.observe(this) {

            SimpleToast.show("取消成功！")
            getMViewModel().getOrderDetail(orderSn)
        }

        // Second half of the lazy load started by showRefundReasonDialog. It stores the list and
        // calls that method again, which now takes the non-empty branch and opens the dialog. With
        // an empty list, no dialog opens, and the next tap fetches again.
        getMViewModel().orderRefundReasonsResp.observe(this) {

            dismissProgressDialog()
            refundReasonsData = it
            if (refundReasonsData?.isNotEmpty() == true) {
                showRefundReasonDialog()
            }
        }

        // Same pattern as cancel: a toast, then a detail refetch whose observer closes the
        // progress dialog and redraws the status, for example to "8".
        getMViewModel().orderRefundResp.observe(this) {

            SimpleToast.show("操作成功！")
            getMViewModel().getOrderDetail(orderSn)
        }
    }

    override fun onClick(v: View?) {

        // Views are matched by reference against fresh findViewById results; a tapped view that
        // matches no branch is ignored.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<LinearLayoutCompat>(R.id.odSvMcLayout) -> {//商家电话
                // When readUmengMeta returns "channel_tencent", tapping the merchant row does
                // nothing; in any other case the phone dialog opens.
                if (readUmengMeta() == "channel_tencent") {
                    return
                }
                // The dialog only shows and copies the number; it does not dial. A null
                // store_order leaves the message empty.
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("联系电话:")
                    .setMessage(mDetail?.store_order?.store_phone)
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction(0, "复制", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                        dialog.dismiss()
                        TDevice.copyTextToBoard(
                            mContext,
                            mDetail?.store_order?.store_phone
                        )
                    }
                    .create(currentDialogStyle)
                    .show()
            }
            findViewById<TextView>(R.id.odSvOrderSnCopy)
                -> {//复制订单号
                TDevice.copyTextToBoard(mContext, mDetail?.order_sn)
            }

            // Passes the item id under "param"; it is null if the detail has not loaded yet.
            findViewById<ConstraintLayout>(R.id.serviceLayout) -> {//查看服务
                val itemId = mDetail?.store_order?.item_id
                val intDetail = Intent(mContext, MerchantServiceDetailActivity::class.java)
                intDetail.putExtra("param", itemId)
                mContext?.startActivity(intDetail)
            }

            // The button is only visible for status "1". The result arrives in the orderCancelResp
            // observer.
            findViewById<TextView>(R.id.detailSvOrderCancel) -> {//取消订单
                showProgressDialog()
                getMViewModel().orderCancel(orderSn)
            }

            findViewById<TextView>(R.id.detailSvOrderPay) -> {//去支付
                mContext?.let {

                    // The literal arguments are passed as they are. The order number here comes
                    // from orderSn, not from mDetail, so payment works even before the detail
                    // loads.
                    val param = PaySelectActivity.PayParams(orderSn, "2", "", "", true)
                    val intPay = Intent(it, PaySelectActivity::class.java)
                    intPay.putExtra("param", param)
                    it.startActivity(intPay)
                }
            }

            findViewById<TextView>(R.id.detailSvOrderReqSales) -> {//申请售后
                // The first tap may only start a request; the dialog then opens from the
                // orderRefundReasonsResp observer.
                showRefundReasonDialog()
            }

            findViewById<TextView>(R.id.detailSvOrderShowCouponCode) -> {//查看券码
                mContext?.let {

                    val intent = Intent(it, CouponCodeDetailActivity::class.java)
                    intent.putExtra("orderSn", orderSn)
                    it.startActivity(intent)
                }
            }
            // Copies the item fields from the cached detail into extras, so the comment screen can
            // show the item without loading it again. The key names, including "tagFalg", must
            // match what the receiving activity reads.
            findViewById<TextView>(R.id.detailSvOrderComment) -> {//添加评价
                val intServiceComm = Intent(mContext, OrderCommentServiceActivity::class.java)
                intServiceComm.putExtra("orderSn", mDetail?.order_sn)
                intServiceComm.putExtra("svImg", mDetail?.store_order?.item_pic)
                intServiceComm.putExtra("svName", mDetail?.store_order?.item_name)
                intServiceComm.putExtra("svPrice", mDetail?.store_order?.item_price)
                intServiceComm.putExtra("svIntro", mDetail?.store_order?.item_intro)
                intServiceComm.putExtra("svNum", mDetail?.store_order?.num)
                intServiceComm.putExtra("svLabel", mDetail?.store_order?.item_label)
                intServiceComm.putExtra("tagFalg", mDetail?.store_order?.type)

                startActivity(intServiceComm)
            }
            // Shown for the finished, cancelled, closed, refunded and expired states. On success
            // the observer closes this screen.
            findViewById<TextView>(R.id.detailSvOrderDelete) -> {//删除
                showProgressDialog()
                getMViewModel().orderDelete(orderSn)
            }
        }
    }

    private fun showRefundReasonDialog() {
        // True when the list is null or empty, since a null comparison with false is not equal.
        // Example: first tap, data null, so it fetches with "2"; the observer fills the list and
        // calls back in; the list now has items, so the dialog is built.
        if (refundReasonsData?.isEmpty() != false) {
            showProgressDialog()
            getMViewModel().getOrderRefundReasons("2")
        } else {
            // The dialog keeps the list it was built with; reasons that arrive later do not change
            // an existing dialog.
            if (refundReasonsDialog == null) {
                refundReasonsDialog =
                    SignSelectLabelItemDialog(
                        mContext,
                        refundReasonsData!!,
                        object : SignSelectLabelItemDialog.OnReasonsClickListener {
                            // Selecting a reason applies for a refund with that text; the result
                            // is handled by the orderRefundResp observer.
                            override fun onSelect(content: String) {

                                showProgressDialog()
                                getMViewModel().orderApplyRefund(orderSn, content)
                            }
                        })
            }
            refundReasonsDialog?.show()
        }
    }

    private fun handleUI(it: OrderDetail?) {

        // Stored before the null check, so a null response clears the cached detail but leaves the
        // views as they were.
        mDetail = it
        it?.run {

            // Cancels any old timer before redrawing. Otherwise a countdown from an earlier "1"
            // response could keep updating the label, or fire onFinish after the status has
            // changed.
            mTimer?.cancel()
            // Every status-driven view is hidden first, then the when below turns on only what
            // applies. A status outside "1" to "10" ends up with all buttons hidden and the old
            // state label left as it was.
            findViewById<TextView>(R.id.gpODUnPayTime).visibility = View.GONE
            findViewById<TextView>(R.id.detailSvOrderCancel).visibility = View.GONE
            findViewById<TextView>(R.id.detailSvOrderPay).visibility = View.GONE
            findViewById<TextView>(R.id.detailSvOrderReqSales).visibility = View.GONE
            findViewById<TextView>(R.id.detailSvOrderShowCouponCode).visibility = View.GONE

            findViewById<TextView>(R.id.detailSvOrderComment).visibility = View.GONE
            findViewById<TextView>(R.id.detailSvOrderDelete).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btmLayout).visibility = View.VISIBLE
            when (status) {
                "1" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待付款"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_unpay_black)
                    findViewById<TextView>(R.id.detailSvOrderCancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detailSvOrderPay).visibility = View.VISIBLE

                    //显示倒计时
                    val hasTime = 1800L - ((time?.toLong() ?: 0L) - (add_time?.toLong() ?: 0L))
                    // A result of zero or less starts no timer, so the countdown label stays
                    // hidden.
                    initCountDownTimer(hasTime)

                }
                "2" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "待使用"

                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_unused_black)
                    findViewById<TextView>(R.id.detailSvOrderReqSales).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detailSvOrderShowCouponCode).visibility =
                        View.VISIBLE
                }
                "3" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "待收货"
                    // The whole bottom bar is hidden, so no action is offered in this state.
                    findViewById<LinearLayout>(R.id.btmLayout).visibility = View.GONE
                }
                "4" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "待评价"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_uncomment_black)
                    findViewById<TextView>(R.id.detailSvOrderComment).visibility = View.VISIBLE
                }
                "5" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "已完成"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_done_black)
                    findViewById<TextView>(R.id.detailSvOrderDelete).visibility = View.VISIBLE
                }
                "6" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已取消"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_close_black)
                    findViewById<TextView>(R.id.detailSvOrderDelete).visibility = View.VISIBLE
                }
                "7" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "已关闭"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_close_black)
                    findViewById<TextView>(R.id.detailSvOrderDelete).visibility = View.VISIBLE
                }
                "8" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "退款中"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_close_black)
                    // While a refund is pending, the bottom bar is hidden to block any new action.
                    findViewById<LinearLayout>(R.id.btmLayout).visibility = View.GONE
                }
                "9" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "已退款"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_done_black)
                    findViewById<TextView>(R.id.detailSvOrderDelete).visibility = View.VISIBLE
                }
                "10" -> {

                    findViewById<TextView>(R.id.gpODStateTv).text = "已过期"
                    findViewById<TextView>(R.id.gpODStateTv)
                        .setDrawableLeft(R.mipmap.ic_order_state_close_black)
                    findViewById<TextView>(R.id.detailSvOrderDelete).visibility = View.VISIBLE
                }
            }

            // StringUtils.getPhoto turns the stored picture value into what GlideUtils loads; a
            // null store_order passes null through.
            GlideUtils.loadPhoto(
                mContext,
                findViewById<RoundedImageView>(R.id.odSvMcHead),
                StringUtils.getPhoto(store_order?.store_pic),
                false
            )
            findViewById<TextView>(R.id.odSvMcName).text = store_order?.store_short_name
            findViewById<TextView>(R.id.odSvOrderSnTv).text = store_order?.order_sn

            //服务信息
            GlideUtils.loadPhoto(
                mContext,
                findViewById<RoundedImageView>(R.id.itemServiceImg),
                StringUtils.getPhoto(store_order?.item_pic),
                false
            )
            findViewById<TextView>(R.id.itemServiceName).text = store_order?.item_name
            // Price and count are put into templates, so a missing value shows as the literal text
            // null after the prefix.
            findViewById<TextView>(R.id.itemServicePrice).text = "¥${store_order?.item_price}"
            findViewById<TextView>(R.id.itemServiceCount).text = "x${store_order?.num}"
            findViewById<TextView>(R.id.itemServiceIntro).text = store_order?.item_intro
            findViewById<TextView>(R.id.itemServiceLabels).text = store_order?.item_label

            // Type "1" shows only tag2, "2" only tag1, "3" both, and anything else, including
            // null, hides both.
            when (store_order?.type) {
                "1" -> {
                    findViewById<TextView>(R.id.tag1).visibility = View.GONE
                    findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE
                }
                "2" -> {
                    findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tag2).visibility = View.GONE
                }
                "3" -> {
                    findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<TextView>(R.id.tag1).visibility = View.GONE
                    findViewById<TextView>(R.id.tag2).visibility = View.GONE
                }
            }

            // Unpaid, cancelled and closed orders have no payment, so the payment type, pay time
            // and top info rows are hidden. Every other status shows them.
            if (status == "1" || status == "6" || status == "7") {
                // 待支付 和 取消 和 关闭 时间显示
                findViewById<LinearLayoutCompat>(R.id.detailPayTypeLayout)
                    .visibility = View.GONE
                findViewById<View>(R.id.orderPayTimeLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.orderPayTimeLayout)
                    .visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.detailTop1Layout)
                    .visibility = View.GONE
            } else {

                findViewById<LinearLayoutCompat>(R.id.detailPayTypeLayout)
                    .visibility = View.VISIBLE
                findViewById<View>(R.id.orderPayTimeLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.orderPayTimeLayout)
                    .visibility = View.VISIBLE

                findViewById<TextView>(R.id.detailPayType).text =
                    when (pay_class) {
                        "1" -> "微信支付"
                        "2" -> "支付宝支付"
                        else -> "余额支付"
                    }
                findViewById<TextView>(R.id.detailPayTime)
                    .text = StringUtils.stampToDate3(pay_time?.toLong() ?: 0L)

                findViewById<LinearLayoutCompat>(R.id.detailTop1Layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderAddTime).text =
                    StringUtils.stampToDate3(add_time?.toLong() ?: 0L)
                // Remaining and used counts are only shown for coupon type "3". All four views are
                // switched each time, so a redraw with another type hides them again.
                if (store_order?.coupon_type == "3") {

                    findViewById<View>(R.id.detailHaveCountLine).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.detailHaveCountLayout).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.detailUsedCountLine).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.detailUsedCountLayout).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.detailHaveCount).text =
                        store_order?.coupon_num
                    findViewById<TextView>(R.id.detailUsedCount).text =
                        store_order?.coupon_used_num
                } else {

                    findViewById<View>(R.id.detailHaveCountLine).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.detailHaveCountLayout).visibility =
                        View.GONE
                    findViewById<View>(R.id.detailUsedCountLine).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.detailUsedCountLayout).visibility =
                        View.GONE
                }
            }

            // The expiry date only matters while the order waits to be used; for every other
            // status the row is hidden.
            if (status == "2") {//过期时间
                findViewById<View>(R.id.expirationDateLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.expirationDateLayout)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.expirationDate)
                    .text =
                    StringUtils.stampToDate3(store_order?.coupon_end_time?.toLong() ?: 0L)
            } else {
                findViewById<View>(R.id.expirationDateLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.expirationDateLayout)
                    .visibility = View.GONE
            }

            findViewById<TextView>(R.id.orderCouponPrice)
                .text = "¥${discount_amount ?: "0"}"
            findViewById<TextView>(R.id.orderCashMoneyTv)
                .text = "¥${cash_money ?: "0"}"
            findViewById<TextView>(R.id.detailPayOrderPrice)
                .text = "¥${money ?: "0"}"

            // Refund rows appear only for refunding ("8") and refunded ("9"). For "8" they show
            // placeholder text, because the merchant has not reviewed it yet and no time or amount
            // exists. For "9" they show the real refund time and amount.
            if (status == "8" || status == "9") {//显示退款相关
                findViewById<View>(R.id.refundTimeLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.refundTimeLayout)
                    .visibility = View.VISIBLE
                findViewById<View>(R.id.refundPriceLine).visibility =
                    View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.refundPriceLayout)
                    .visibility = View.VISIBLE
                findViewById<View>(R.id.refundPathLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.refundPathLayout)
                    .visibility = View.VISIBLE

                if (status == "8") {
                    findViewById<TextView>(R.id.refundTime).text =
                        "暂无"
                    findViewById<TextView>(R.id.refundPrice).text =
                        "待商家审核"
                } else {
                    findViewById<TextView>(R.id.refundTime).text =
                        StringUtils.stampToDate3(refund_time?.toLong() ?: 0L)
                    findViewById<TextView>(R.id.refundPrice).text =
                        "¥${refund_money}"
                }
            } else {
                findViewById<View>(R.id.refundTimeLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.refundTimeLayout)
                    .visibility = View.GONE
                findViewById<View>(R.id.refundPriceLine).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.refundPriceLayout)
                    .visibility = View.GONE
                findViewById<View>(R.id.refundPathLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.refundPathLayout)
                    .visibility = View.GONE
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which then calls the method marked
        // @AfterPermissionGranted(1) once the request with code 1 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The request code 1 matches the one passed to requestPermissions below, so after the user
     * grants the permission this method runs again and takes the calling branch.
     */
    @AfterPermissionGranted(1)
    private fun checkCallPermission() {

        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
            TDevice.call(mDetail?.store_order?.store_phone, mContext)
        } else {
            EasyPermissions.requestPermissions(
                this, "需要获取拨打电话的权限~",
                1, Manifest.permission.CALL_PHONE
            )
        }
    }

    /**
     * 初始化订单支付剩余时间
     */
    private fun initCountDownTimer(hasTime: Long) {

        // Values of zero or less start nothing, which also leaves the label hidden as handleUI set
        // it.
        if (hasTime > 0) {

            findViewById<TextView>(R.id.gpODUnPayTime).visibility = View.VISIBLE
            mTimer?.cancel()
            // Counts down in milliseconds and ticks once per second.
            mTimer = object : CountDownTimer(hasTime * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                    // Splits the remaining seconds into minutes and seconds. Example: 1200000 ms
                    // gives 1200 s, then m "20" and hm 0, then s "00", so the label reads
                    // 00:20:00. The hour field is always the literal "00".
                    var hm = (millisUntilFinished / 1000)
                    var m = "00"
                    if (hm >= 60) {
                        m = (hm / 60).toInt().let {
                            if (it < 10) "0$it" else it.toString()
                        }
                        hm %= 60
                    }
                    val s = if (hm < 10) {
                        "0$hm"
                    } else {
                        hm.toString()
                    }
                    findViewById<TextView>(R.id.gpODUnPayTime).text =
                        String.format("距离订单取消：%s:%s:%s", "00", m, s)
                }

                // Marks only the local copy as expired ("10") and redraws it, which shows the
                // expired label and the delete button without a server request. The next onResume
                // replaces it with the server's state.
                override fun onFinish() {
                    mDetail?.status = "10"
                    handleUI(mDetail)
                }
            }
            mTimer?.start()
        }
    }

    override fun onDestroy() {

        // Stops ticks and onFinish from reaching views or handleUI after the activity is gone.
        mTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Supplies the view model class that matches the OrderViewModel type parameter of
     * BaseVMActivity, which getMViewModel returns.
     */
    override fun providerVMClass(): Class<OrderViewModel> = OrderViewModel::class.java
}
