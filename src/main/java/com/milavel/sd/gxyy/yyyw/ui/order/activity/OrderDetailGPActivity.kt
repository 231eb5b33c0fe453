/*
 * Shows the detail of one package order, named by the order number in the launch bundle, and
 * offers the actions that fit its status. initData requests the detail from OrderViewModel, and
 * startObserve sends each LiveData response back into the screen. handleUI rebuilds the page from
 * an OrderDetail, hiding every action button before it shows the ones its status allows. Cancel,
 * accept-change and refund go through a confirm dialog or a reason picker, call the view model and
 * then fetch the detail again; delete closes the screen instead. Buy-again chains two requests and
 * keeps the service id in a field between them, and an unpaid order runs a countdown that marks
 * the cached detail as status "10" when it ends.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.ReserveEnsureInfoActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog

/**
 * 功能：套餐订单详情
 */
class OrderDetailGPActivity : BaseVMActivity<OrderViewModel>(), View.OnClickListener {

    /**
     * Order number from the launch bundle; every request and the copy action use it, and
     * initBundle refuses an empty one.
     */
    private var orderSn = ""
    /**
     * Countdown for an unpaid order. Only one runs at a time, because handleUI and
     * initCountDownTimer cancel the old timer before a new one starts, and onDestroy cancels it
     * too.
     */
    private var mTimer: CountDownTimer? = null

    // 退款原因列表
    private var refundReasonsData: List<LabelItem>? = null
    /**
     * Built on the first showRefundReasonDialog call that has reasons, then reused for every later
     * tap.
     */
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null
    // 用于医生下线后的购买下一个服务
    private var buyAgainServiceId = ""
    /**
     * Latest detail given to handleUI. The comment action reads its fields, and the timer's
     * onFinish changes its status and redraws from it. It is null until the first response
     * arrives, or after a null response is handled.
     */
    private var mDetail: OrderDetail? = null

    override fun getContentView(): Int = R.layout.activity_order_detail_gp_layout

    override fun providerVMClass(): Class<OrderViewModel> = OrderViewModel::class.java

    /**
     * Reads orderSn from the bundle. A missing bundle or key gives an empty string, and then the
     * method returns false without calling the base implementation.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        this.orderSn = bundle?.getString("orderSn") ?: ""
        return if (this.orderSn.isEmpty()) false else super.initBundle(bundle)
    }

    /**
     * Registers this activity as click listener for the back, copy and order action views; onClick
     * tells them apart by comparing views.
     */
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.itemCopyOrderSn).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderPay).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderPay2).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderCancelReserve).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderEnsureChange).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderComment).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderDelete).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGpOrderBuyAgain).setOnClickListener(this)
    }

    /**
     * The progress dialog shown before the first fetch is dismissed by the orderDetailResp
     * observer.
     */
    override fun initData() {
        super.initData()
        // 获取订单详情
        showProgressDialog()
        mViewModel.getOrderDetail(this.orderSn)
    }

    override fun startObserve() {
        super.startObserve()
        // Each detail response, first or fetched again, dismisses the progress dialog and redraws
        // the whole page through handleUI.
        mViewModel.orderDetailResp.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }

        // After a cancel the detail is fetched again rather than edited locally, so the new status
        // and buttons come from the server. The progress dialog shown before the cancel call stays
        // up until that detail arrives.
        mViewModel.orderCancelResp.observe(this) {
            SimpleToast.show("取消成功！")
            // 重新拉取订单详情
            mViewModel.getOrderDetail(this.orderSn)
        }

        // A deleted order has nothing left to show, so the screen closes instead of fetching
        // again.
        mViewModel.orderDeleteResp.observe(this) {
            SimpleToast.show("删除成功！")
            finish()
        }

        // Answers the fetch that showRefundReasonDialog starts when no reasons are cached. The
        // list is stored first so that the second showRefundReasonDialog call passes its empty
        // check and builds the dialog. A null or empty list is only stored, and nothing is shown.
        mViewModel.orderRefundReasonsResp.observe(this) {
            dismissProgressDialog()
            this.refundReasonsData = it
            if (it?.isNotEmpty() == true) {
                // 显示退款原因列表
                showRefundReasonDialog()
            }
        }

        // The refund was requested from the reason dialog's onSelect; the fresh detail then draws
        // the new status.
        mViewModel.orderRefundResp.observe(this) {
            SimpleToast.show("操作成功！")
            mViewModel.getOrderDetail(this.orderSn)
        }

        // Follows the accept-change dialog; the detail fetched again hides the accept button once
        // change_time is no longer "1".
        mViewModel.orderAcceptChangeResp.observe(this) {
            SimpleToast.show("操作成功！")
            mViewModel.getOrderDetail(this.orderSn)
        }

        // First step of buy-again. smid is saved so the applyOfflineData observer can copy it onto
        // its result, and then the doctor check runs with did and smid, each falling back to an
        // empty string when null.
        mViewModel.orderBuyAgainResp.observe(this) {
            this.buyAgainServiceId = it.smid ?: ""
            // 已下线的先查找仍在线的医生
            val didParam = it.did ?: ""
            val serviceParam = it.smid ?: ""
            mViewModel.applyDoctorOffline(didParam, serviceParam)
        }

        // Second step of buy-again; it relies on orderBuyAgainResp having set buyAgainServiceId
        // first. The response object, with serviceId overwritten, is passed whole as the "param"
        // extra to ReserveEnsureInfoActivity.
        mViewModel.applyOfflineData.observe(this) {
            dismissProgressDialog()
            it.serviceId = this.buyAgainServiceId
            // 入参
            val param = it
            val intent = Intent(this, ReserveEnsureInfoActivity::class.java)
            intent.putExtra("param", param)
            startActivity(intent)
        }
    }

    /**
     * Each branch looks its view up by id and compares it to the clicked view. The first match
     * wins, and a view with no branch does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.titleBack)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.itemCopyOrderSn)) {
            // Copies the number held from the bundle, so this works even before the detail has
            // loaded.
            TDevice.copyTextToBoard(mContext, orderSn)
        } else if (v == findViewById<TextView>(R.id.itemGpOrderCancel)) {
            // Only the confirming action shows progress and cancels the order; the other action
            // just closes the dialog.
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示：")
                .setMessage("您是否要取消订单？")
                .addAction("点错了") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "取消订单", 2) { dialog, _ ->
                    dialog.dismiss()
                    showProgressDialog()
                    mViewModel.orderCancel(this.orderSn)
                }
                .create(currentDialogStyle).show()
        } else if (v == findViewById<TextView>(R.id.itemGpOrderPay)) {
            // Both pay buttons open the same payment screen with the order number and the fixed
            // value "2"; nothing happens when mContext is null.
            mContext?.let {
                it.startActivity(Intent(it, PaySelectActivity::class.java).putExtra("param", PaySelectActivity.PayParams(this.orderSn, "2")))
            }
        } else if (v == findViewById<TextView>(R.id.itemGpOrderPay2)) {
            mContext?.let {
                it.startActivity(Intent(it, PaySelectActivity::class.java).putExtra("param", PaySelectActivity.PayParams(this.orderSn, "2")))
            }
        } else if (v == findViewById<TextView>(R.id.itemGpOrderCancelReserve)) {
            // Goes through showRefundReasonDialog, which may first fetch the reasons and come back
            // here through the orderRefundReasonsResp observer.
            showRefundReasonDialog()
        } else if (v == findViewById<TextView>(R.id.itemGpOrderEnsureChange)) {
            // This button is shown only when handleUI finds change_time equal to "1". Accepting
            // calls orderAcceptChange, and its observer fetches the detail again.
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示：")
                .setMessage("医生已变更预约时间，您是否确认接受变更？")
                .addAction("在想想") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "接受变更", 2) { dialog, _ ->
                    dialog.dismiss()
                    showProgressDialog()
                    mViewModel.orderAcceptChange(orderSn)
                }
                .create(currentDialogStyle).show()
        } else if (v == findViewById<TextView>(R.id.itemGpOrderComment)) {
            // Values come from the cached detail's registration_order, so each extra is null if no
            // detail has loaded or the field is missing.
            val intent = Intent(mContext, OrderCommentGpActivity::class.java)
            intent.putExtra("orderSn", this.mDetail?.registration_order?.order_sn)
            intent.putExtra("gpName", this.mDetail?.registration_order?.goods_name)
            intent.putExtra("gpDoctorName", this.mDetail?.registration_order?.doc_name)
            intent.putExtra("gpDoctorTitle", this.mDetail?.registration_order?.doc_title)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.itemGpOrderDelete)) {
            // On confirmation, the orderDeleteResp observer closes this screen after the request
            // succeeds.
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示：")
                .setMessage("是否确认删除订单？")
                .addAction("不删除") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "确认删除", 2) { dialog, _ ->
                    dialog.dismiss()
                    showProgressDialog()
                    mViewModel.orderDelete(this.orderSn)
                }
                .create(currentDialogStyle).show()
        } else if (v == findViewById<TextView>(R.id.itemGpOrderBuyAgain)) {
            // 退款的需要先看当前医生是否在线，再确定跳转下一下流程
            showProgressDialog()
            // Progress stays visible across both buy-again requests and is dismissed only by the
            // applyOfflineData observer.
            mViewModel.orderBuyAgain(orderSn)
        }
    }

    /**
     * Runs in two passes when no reasons are cached. The first pass starts the fetch and returns,
     * and the orderRefundReasonsResp observer calls back in once the data is stored. The dialog
     * takes the list when it is created and is reused afterwards; picking a reason sends the
     * refund request with the chosen text.
     */
    private fun showRefundReasonDialog() {
        if (this.refundReasonsData.isNullOrEmpty()) {
            showProgressDialog()
            // 取消原因类型 1=退款原因
            mViewModel.getOrderRefundReasons(type = "1")
            return
        }
        if (refundReasonsDialog == null) {
            refundReasonsDialog = SignSelectLabelItemDialog(
                context = mContext,
                data = this.refundReasonsData!!,
                listener = object : SignSelectLabelItemDialog.OnReasonsClickListener {
                    override fun onSelect(str: String) {
                        showProgressDialog()
                        mViewModel.orderApplyRefund(orderSn, str)
                    }
                },
            )
        }
        refundReasonsDialog?.show()
    }

    /**
     * Redraws the whole page from one detail; a null detail is stored but changes no view. It
     * first hides the unpaid label and all eight action buttons and cancels the timer, so a redraw
     * after a status change never keeps controls from the old status. The status branch then shows
     * only its own buttons, and an unlisted status keeps every button hidden and leaves the status
     * text as it was.
     */
    private fun handleUI(orderDetail: OrderDetail?) {
        this.mDetail = orderDetail

        if (orderDetail != null) {
            findViewById<TextView>(R.id.gpODUnPayTime).visibility = View.GONE
            mTimer?.cancel()
            findViewById<TextView>(R.id.itemGpOrderCancel).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderPay).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderPay2).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderCancelReserve).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderEnsureChange).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderComment).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderDelete).visibility = View.GONE
            findViewById<TextView>(R.id.itemGpOrderBuyAgain).visibility = View.GONE
            // "1" offers cancel and pay and starts the timer. "2" offers the refund reason picker,
            // plus accepting the change when change_time is "1". "4" offers comment, "5" and "9"
            // offer delete and buy again, and "6", "7" and "10" offer delete only. "3" and "8" set
            // a label with no actions.
            when (orderDetail.status) {
                "1" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待付款"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_unpay_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderCancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.itemGpOrderPay).visibility = View.VISIBLE
                    // The payment window is 30 minutes in seconds, minus the seconds between
                    // add_time and time. For example, add_time 1000 and time 1600 give 1800 - 600
                    // = 1200 seconds, or 20 minutes left. A missing field counts as 0, and a
                    // result of 0 or less starts no timer.
                    initCountDownTimer(30 * 60 - ((orderDetail.time?.toLong() ?: 0L) - (orderDetail.add_time?.toLong() ?: 0L)))
                }
                "2" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待使用"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_unused_black
                    )
                    // 调整时间：0不调整，1调整
                    if (orderDetail.registration_order?.change_time == "1") {
                        findViewById<TextView>(R.id.itemGpOrderEnsureChange).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.itemGpOrderCancelReserve).visibility = View.VISIBLE
                }
                "3" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待收货"
                }
                "4" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待评价"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_uncomment_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderComment).visibility = View.VISIBLE
                }
                "5" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已完成"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_done_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderDelete).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.itemGpOrderBuyAgain).visibility = View.VISIBLE
                }
                "6" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已取消"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_close_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderDelete).visibility = View.VISIBLE
                }
                "7" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已关闭"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_close_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderDelete).visibility = View.VISIBLE
                }
                "8" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "退款中"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_close_black
                    )
                }
                "9" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已退款"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_done_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderDelete).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.itemGpOrderBuyAgain).visibility = View.VISIBLE
                }
                "10" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已过期"
                    setDrawableLeft(
                        findViewById<TextView>(R.id.gpODStateTv),
                        R.mipmap.ic_order_state_close_black
                    )
                    findViewById<TextView>(R.id.itemGpOrderDelete).visibility = View.VISIBLE
                }
            }

            // Card1：服务信息
            findViewById<TextView>(R.id.itemGPOrderSn).text = orderDetail.registration_order?.order_sn
            findViewById<TextView>(R.id.itemGPServiceName).text = orderDetail.registration_order?.goods_name
            // An empty doctor name shows the flag view in place of the name and title. If
            // registration_order or the name is null, this check is false and the name and title
            // views are shown.
            if (orderDetail.registration_order?.doc_name?.isEmpty() == true) {
                findViewById<TextView>(R.id.itemGPDoctorFlagTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.itemGPDoctorTv).visibility = View.GONE
                findViewById<TextView>(R.id.itemGPDoctorTitleTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.itemGPDoctorFlagTv).visibility = View.GONE
                findViewById<TextView>(R.id.itemGPDoctorTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.itemGPDoctorTitleTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.itemGPDoctorTv).text = orderDetail.registration_order?.doc_name
                findViewById<TextView>(R.id.itemGPDoctorTitleTv).text = orderDetail.registration_order?.doc_title
            }
            // The date row starts out showing the date view; each change_time case below adjusts
            // it and sets the changed-time row and the doctor tip.
            findViewById<TextView>(R.id.itemGPApplyDateFlagTv).visibility = View.GONE
            findViewById<TextView>(R.id.itemGPApplyDateTv).visibility = View.VISIBLE
            // 预约时间
            // 调整时间：0不调整，1调整
            if (orderDetail.registration_order?.change_time == "0") {
                findViewById<TextView>(R.id.label04).text = "预约时间：　"
                (orderDetail.registration_order?.start_time?.toInt() ?: 0).let {
                    // A start_time of 0, or a missing one, means no time is set, so the flag view
                    // takes the place of the date.
                    if (it > 0) {
                        findViewById<TextView>(R.id.itemGPApplyDateTv).text = StringUtils.stampToDateDuration(
                            start = (orderDetail.registration_order?.start_time?.toLong() ?: 0).toLong(),
                            end = (orderDetail.registration_order?.end_time?.toLong() ?: 0).toLong())
                    } else {
                        findViewById<TextView>(R.id.itemGPApplyDateFlagTv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.itemGPApplyDateTv).visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.label05).visibility = View.GONE
                findViewById<TextView>(R.id.itemGPApplyDateChangeTv).visibility = View.GONE
                findViewById<TextView>(R.id.btmDoctorChangeTipTv).visibility = View.GONE
            } else if (orderDetail.registration_order?.change_time == "1") {
                // For change_time "1", the current range is shown along with the flag view and the
                // bottom doctor-change tip.
                findViewById<TextView>(R.id.label04).text = "预约时间：　"
                findViewById<TextView>(R.id.itemGPApplyDateTv).text = StringUtils.stampToDateDuration(
                    start = (orderDetail.registration_order?.start_time?.toLong() ?: 0).toLong(),
                    end = (orderDetail.registration_order?.end_time?.toLong() ?: 0).toLong())
                findViewById<TextView>(R.id.itemGPApplyDateFlagTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.label05).visibility = View.GONE
                findViewById<TextView>(R.id.itemGPApplyDateChangeTv).visibility = View.GONE
                findViewById<TextView>(R.id.btmDoctorChangeTipTv).visibility = View.VISIBLE
            } else {
                // Any other change_time, null included, shows the old range under the
                // original-time label and the current range in the second row.
                findViewById<TextView>(R.id.label04).text = "原预约时间："
                findViewById<TextView>(R.id.itemGPApplyDateTv).text = StringUtils.stampToDateDuration(
                    start = (orderDetail.registration_order?.old_start_time?.toLong() ?: 0).toLong(),
                    end = (orderDetail.registration_order?.old_end_time?.toLong() ?: 0).toLong())
                findViewById<TextView>(R.id.itemGPApplyDateChangeTv).text = StringUtils.stampToDateDuration(
                    start = (orderDetail.registration_order?.start_time?.toLong() ?: 0).toLong(),
                    end = (orderDetail.registration_order?.end_time?.toLong() ?: 0).toLong())
                findViewById<TextView>(R.id.label05).visibility = View.VISIBLE
                findViewById<TextView>(R.id.itemGPApplyDateChangeTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btmDoctorChangeTipTv).visibility = View.GONE
            }
            // 下单时间
            findViewById<TextView>(R.id.itemGPCreateDateTv).text = StringUtils.stampToDate3((orderDetail.add_time?.toLong() ?: 0).toLong())

            // Card2：联系人信息
            findViewById<TextView>(R.id.orderContact).text = orderDetail.registration_order?.name
            // A phone of exactly 11 characters is masked to its first 3 and last 4, so
            // "12345678901" becomes "123 **** 8901". Any other length, or null, is shown as it is.
            if (orderDetail.registration_order?.phone?.length == 11) {
                findViewById<TextView>(R.id.orderContactPhone).text = String.format("%s **** %s",
                    orderDetail.registration_order?.phone?.substring(0, 3),
                    orderDetail.registration_order?.phone?.substring(7))
            } else {
                findViewById<TextView>(R.id.orderContactPhone).text = orderDetail.registration_order?.phone
            }

            // Card3：费用信息
            findViewById<TextView>(R.id.gpODCouponPriceTv).text = String.format("¥%s",
                orderDetail.discount_amount ?: "0")
            // Each amount falls back to "0" when null, so a missing value shows as ¥0.
            findViewById<TextView>(R.id.orderCashMoneyTv).text = String.format("¥%s",
                orderDetail.cash_money ?: "0")
            findViewById<TextView>(R.id.gpODPriceTv).text = String.format("¥%s",
                orderDetail.money ?: "0")


            // Card4：支付信息
            if (orderDetail.status == "1") {
                // The payment row and its divider are hidden only for status "1"; every other
                // status shows the pay method together with pay_time.
                findViewById<View>(R.id.gpODPayTypeLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.gpODPayTypeLayout).visibility = View.GONE
            } else {
                findViewById<View>(R.id.gpODPayTypeLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.gpODPayTypeLayout).visibility = View.VISIBLE
                // 支付类型 1微信，2支付宝，其他余额支付
                val payClass = if (orderDetail.pay_class == "1") {
                    "微信支付"
                } else if (orderDetail.pay_class == "2") {
                    "支付宝支付"
                } else {
                    "余额支付"
                }
                // pay_class "1" and "2" pick the two named payment apps, and any other value, null
                // included, falls back to balance. A null pay_time is formatted as timestamp 0.
                findViewById<TextView>(R.id.gpODPayTypeTv).text = String.format("%s %s",
                    payClass, StringUtils.stampToDate3((orderDetail.pay_time?.toLong() ?: 0).toLong()))
            }

            // Card5：退款信息
            if (orderDetail.status == "8" || orderDetail.status == "9") {
                // The refund amount and refund path rows are shown only for status "8" and "9";
                // every other status hides both rows and their dividers.
                findViewById<View>(R.id.gpODRefundPriceLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.gpODRefundPriceLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.gpODRefundPathLine).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.gpODRefundPathLayout).visibility = View.VISIBLE

                findViewById<TextView>(R.id.gpODRefundPriceTv).text = String.format("¥%s",
                    orderDetail.refund_money)
            } else {
                findViewById<View>(R.id.gpODRefundPriceLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.gpODRefundPriceLayout).visibility = View.GONE
                findViewById<View>(R.id.gpODRefundPathLine).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.gpODRefundPathLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Starts a countdown of hasTime seconds in the unpaid label. Zero or a negative value does
     * nothing, and the label stays hidden as handleUI left it.
     */
    private fun initCountDownTimer(hasTime: Long) {
        if (hasTime > 0) {
            findViewById<TextView>(R.id.gpODUnPayTime).visibility = View.VISIBLE
            mTimer?.cancel()
            mTimer = object : CountDownTimer(hasTime * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    var minute = "00"
                    var s = ""
                    // Whole seconds left. Minutes are split off and both parts are padded to two
                    // digits: 125000 ms gives 125 s, minute "02" and s "05", shown as 00:02:05.
                    // Under 60 s the minute stays "00", and the hour part is always written as 00.
                    var second = millisUntilFinished / 1000
                    if (second >= 60) {
                        val temMin = second / 60
                        minute = if (temMin < 10) "0$temMin" else temMin.toString()
                        second %= 60
                    }
                    if (second < 10) s = "0"
                    second.toString().let { s = "$s$it" }
                    findViewById<TextView>(R.id.gpODUnPayTime).text = String.format("距离订单取消：00:%s:%s", minute, s)
                }

                override fun onFinish() {
                    // When time runs out, the cached detail is marked "10" and redrawn locally
                    // without asking the server. If no detail is cached, handleUI(null) changes no
                    // view.
                    mDetail?.status = "10"
                    handleUI(mDetail)
                }
            }
            mTimer?.start()
        }
    }

    /**
     * Cancels the timer before the activity goes away, so ticks stop writing to its views.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        super.onDestroy()
    }
}
