/*
 * Shows one after-sale request and lets the user cancel it, delete it, or submit return shipping
 * details. The activity reads the request number from its launch intent, asks the view model for
 * the detail, and redraws the screen whenever the detail response arrives. Cancel and logistics
 * submissions do not redraw on their own; their observers request the detail again, and that
 * second response redraws the screen and closes the progress dialog. Delete is the only action
 * that closes the screen, once its response is observed.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.AfterSaleDetailBean
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderAfterSalesViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * Uses one click listener for all five buttons, and lets the base class supply the layout and the
 * view model through the two overrides at the end.
 */
class AfterSaleDetailActivity : BaseVMActivity<OrderAfterSalesViewModel>(), View.OnClickListener {

    companion object {
        /**
         * A null context makes this a no-op, so callers can pass a possibly detached fragment
         * context without checking it first.
         */
        fun show(context: Context?, afterSaleNumber: String) {
            context?.let {
                val intent = Intent(context, AfterSaleDetailActivity::class.java)
                intent.putExtra("afterSaleNumber", afterSaleNumber)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Filled only by the detail observer and read by initLayout and the delete button, so it stays
     * null until the first response arrives.
     */
    var mDetail: AfterSaleDetailBean? = null
    /**
     * Keys every detail, cancel and logistics call; it is never changed after initBundle sets it.
     */
    var afterSaleNumber = ""

    /**
     * A missing extra and an empty extra are treated the same: both make this return false without
     * calling the base implementation.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        afterSaleNumber = intent.getStringExtra("afterSaleNumber") ?: ""
        if (afterSaleNumber.isEmpty())
            return false
        return super.initBundle(bundle)
    }

    /**
     * Every conditional section and button starts hidden, so nothing status-specific shows before
     * the first detail response is drawn.
     */
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRight).setOnClickListener(this)
        findViewById<TextView>(R.id.delete).setOnClickListener(this)
        findViewById<TextView>(R.id.cancelRequest).setOnClickListener(this)
        findViewById<TextView>(R.id.ensureCommit).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.reqReasonLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.addressLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.auditOpinionLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.merchantsAgreeLayout).visibility = View.GONE
        findViewById<TextView>(R.id.delete).visibility = View.GONE
        findViewById<TextView>(R.id.cancelRequest).visibility = View.GONE
        findViewById<TextView>(R.id.ensureCommit).visibility = View.GONE
    }

    /**
     * The progress dialog opened here is closed by the afterSaleDetailResp observer, not by this
     * method.
     */
    override fun initData() {
        super.initData()
        showProgressDialog()
        getMViewModel().customerServiceDetail(afterSaleNumber)
    }

    /**
     * The delete observer finishes the activity. The cancel and logistics observers only reload
     * the detail, and that reload closes the progress dialog they left open.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            afterSaleDetailResp.observe(this@AfterSaleDetailActivity) {
                dismissProgressDialog()
                this@AfterSaleDetailActivity.mDetail = it
                initLayout()
            }
            afterSaleCancelResp.observe(this@AfterSaleDetailActivity) {
                SimpleToast.show("取消成功")
                // Reloading here redraws the screen for the request's new status, because
                // initLayout runs again when the detail arrives.
                getMViewModel().customerServiceDetail(this@AfterSaleDetailActivity.afterSaleNumber)
            }
            afterSaleDeleteResp.observe(this@AfterSaleDetailActivity) {
                dismissProgressDialog()
                SimpleToast.show("删除成功")
                finish()
            }
            afterSaleLogisticsResp.observe(this@AfterSaleDetailActivity) {
                SimpleToast.show("填写成功")
                getMViewModel().customerServiceDetail(this@AfterSaleDetailActivity.afterSaleNumber)
            }
        }
    }

    /**
     * Buttons are matched by comparing the clicked view with fresh findViewById results, so a view
     * not registered in initWidget matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<TextView>(R.id.titleRight) -> {
                val intent = Intent(this, WebActivity::class.java)
                // Opens the web screen with a title and an address packed into WebActivity.Params
                // under the "param" key.
                intent.putExtra("param", WebActivity.Params("售后说明", "http://jk.app.example/api/xy/xy?type=7"))
                startActivity(intent)
            }
            findViewById<TextView>(R.id.delete) -> {
                showProgressDialog()
                // If the detail has not loaded yet, an empty id is sent rather than skipping the
                // call.
                getMViewModel().afterSaleDelete(mDetail?.data?.id ?: "")
            }
            findViewById<TextView>(R.id.cancelRequest) -> {
                showProgressDialog()
                getMViewModel().customerServiceCancel(afterSaleNumber)
            }
            findViewById<TextView>(R.id.ensureCommit) -> {
                val logisticsCompanyStr = findViewById<EditText>(R.id.logisticsCompany).text.toString()
                val logisticsNumStr = findViewById<EditText>(R.id.logisticsNum).text.toString()
                // Only empty strings are rejected. The text is not trimmed, so whitespace passes
                // this check and is sent as-is.
                if (logisticsCompanyStr.isEmpty() || logisticsNumStr.isEmpty()) {
                    SimpleToast.show("请填写正确的物流信息")
                } else {
                    showProgressDialog()
                    getMViewModel().customerServiceSubLogistics(afterSaleNumber, logisticsCompanyStr, logisticsNumStr)
                }
            }
        }
    }

    /**
     * Runs again after each reload, so it first hides every status-specific section. Without that
     * reset, sections shown for an earlier status would stay visible after a cancel or a logistics
     * submission.
     */
    private fun initLayout() {
        mDetail?.let {
            //布局设置
            findViewById<ConstraintLayout>(R.id.reqReasonLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.addressLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.auditOpinionLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.merchantsAgreeLayout).visibility = View.GONE
            findViewById<TextView>(R.id.cancelRequest).visibility = View.GONE
            findViewById<TextView>(R.id.ensureCommit).visibility = View.GONE
            //数据设置
            val data = it.data
            val type = data?.type
            // Only type 3 (exchange) gets the exchange title. Type 1 (refund), 2 (return), null or
            // any other value shows the return/refund title.
            when (type) {
                3 -> {
                    findViewById<TextView>(R.id.titleTv).text = "换货"
                }
                else -> {
                    findViewById<TextView>(R.id.titleTv).text = "退货/退款"
                }
            }
            // A status outside "1" to "7", or a null status, shows no status text and leaves all
            // the sections just hidden still hidden.
            when (data?.status) {
                "1" -> {
                    findViewById<TextView>(R.id.cancelRequest).visibility = View.VISIBLE
                    when {
                        // Each status branch splits on type the same way. Any value that is
                        // neither 1 nor 2 takes the first branch, including 3 and null. For
                        // example, type 2 fails the first test, passes data?.type != 1 and gets
                        // the return text, while type 1 falls through to the refund text.
                        type != 1 && type != 2 -> findViewById<TextView>(R.id.saleStateTopTv).text = "您已成功发起换货申请，请耐心等待客服处理。"
                        data?.type != 1 -> findViewById<TextView>(R.id.saleStateTopTv).text = "您已成功发起退货申请，请耐心等待客服处理。"
                        else -> findViewById<TextView>(R.id.saleStateTopTv).text = "您已成功发起退款申请，请耐心等待客服处理。"
                    }
                    // While the request is pending, only the reason section and the cancel button
                    // are shown.
                    findViewById<ConstraintLayout>(R.id.reqReasonLayout).visibility = View.VISIBLE
                }
                "2" -> {
                    findViewById<TextView>(R.id.cancelRequest).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.reqReasonLayout).visibility = View.VISIBLE
                    when {
                        // For exchanges (type 3) and returns (type 2), the return address, the
                        // logistics form and the submit button are shown. Refunds (type 1) show
                        // none of them.
                        type != 1 && type != 2 -> {
                            findViewById<TextView>(R.id.saleStateTopTv).text = "商家已同意您的换货申请"
                            findViewById<ConstraintLayout>(R.id.addressLayout).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.ensureCommit).visibility = View.VISIBLE
                        }
                        data?.type != 1 -> {
                            findViewById<TextView>(R.id.saleStateTopTv).text = "商家已同意您的退货申请"
                            findViewById<ConstraintLayout>(R.id.addressLayout).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.ensureCommit).visibility = View.VISIBLE
                        }
                        else -> {
                            findViewById<TextView>(R.id.saleStateTopTv).text = "商家已同意您的退款申请"
                        }
                    }
                    // Logistics already submitted: hide the return address and input form
                    if (!data?.company.isNullOrEmpty() && !data?.code.isNullOrEmpty()) {
                        findViewById<ConstraintLayout>(R.id.addressLayout).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.GONE
                        findViewById<TextView>(R.id.ensureCommit).visibility = View.GONE
                    }
                }
                "3" -> {
                    when {
                        type != 1 && type != 2 -> findViewById<TextView>(R.id.saleStateTopTv).text = "换货成功"
                        data?.type != 1 -> findViewById<TextView>(R.id.saleStateTopTv).text = "退货成功，钱款已退回到您的支付账户"
                        else -> findViewById<TextView>(R.id.saleStateTopTv).text = "退款成功，钱款已退回到您的支付账户"
                    }
                    // Statuses "3" and "7" set the same texts and show the same section. They
                    // differ only in the refundPath text below.
                    findViewById<ConstraintLayout>(R.id.merchantsAgreeLayout).visibility = View.VISIBLE
                }
                "4" -> {
                    when {
                        type != 1 && type != 2 -> {
                            // label01 is changed only for status "4". Other statuses keep whatever
                            // text it last had.
                            findViewById<TextView>(R.id.label01).text = "换货原因:"
                            findViewById<TextView>(R.id.saleStateTopTv).text = "商家已关闭您的换货申请"
                        }
                        data?.type != 1 -> {
                            findViewById<TextView>(R.id.label01).text = "退货原因:"
                            findViewById<TextView>(R.id.saleStateTopTv).text = "商家已关闭您的退货申请"
                        }
                        else -> {
                            findViewById<TextView>(R.id.label01).text = "退款原因:"
                            findViewById<TextView>(R.id.saleStateTopTv).text = "商家已关闭您的退款申请"
                        }
                    }
                    findViewById<ConstraintLayout>(R.id.reqReasonLayout).visibility = View.VISIBLE
                    // Only status "4" shows the merchant's remark section.
                    findViewById<ConstraintLayout>(R.id.auditOpinionLayout).visibility = View.VISIBLE
                }
                "5" -> {
                    findViewById<TextView>(R.id.saleStateTopTv).text = "申请已取消"
                    findViewById<ConstraintLayout>(R.id.reqReasonLayout).visibility = View.VISIBLE
                }
                "6" -> {
                    when {
                        // This text is all a status "6" exchange gets. No section is made visible
                        // for status "6".
                        type != 1 && type != 2 -> findViewById<TextView>(R.id.saleStateTopTv).text = "商家同意换货，"
                        data?.type != 1 -> findViewById<TextView>(R.id.saleStateTopTv).text = "商家同意退货，钱款将在1-2个工作日内退回您的支付账户"
                        else -> findViewById<TextView>(R.id.saleStateTopTv).text = "商家同意退款，钱款将在1-2个工作日内退回您的支付账户"
                    }
                }
                "7" -> {
                    when {
                        type != 1 && type != 2 -> findViewById<TextView>(R.id.saleStateTopTv).text = "换货成功"
                        data?.type != 1 -> findViewById<TextView>(R.id.saleStateTopTv).text = "退货成功，钱款已退回到您的支付账户"
                        else -> findViewById<TextView>(R.id.saleStateTopTv).text = "退款成功，钱款已退回到您的支付账户"
                    }
                    findViewById<ConstraintLayout>(R.id.merchantsAgreeLayout).visibility = View.VISIBLE
                }
            }
            //信息设置
            //退货商品信息
            GlideUtils.loadPhoto(this, findViewById<RoundedImageView>(R.id.goodImg), StringUtils.getPhoto(data?.goods_order?.goods_pic), true)
            findViewById<TextView>(R.id.goodName).text = data?.goods_order?.goods_name
            findViewById<TextView>(R.id.goodAttr).text = data?.goods_order?.goods_attribute_value
            // A null num is formatted by %s as "null", so the count reads "xnull".
            findViewById<TextView>(R.id.goodCount).text = String.format("x%s", data?.goods_order?.num)
            findViewById<TextView>(R.id.goodPrice).text = data?.goods_order?.price
            //申请原因
            findViewById<TextView>(R.id.reqReasonTv).text = data?.reason
            // A missing add_time passes 0L to stampToDate4 rather than skipping the field.
            findViewById<TextView>(R.id.reqDateTime).text = StringUtils.stampToDate4(data?.add_time?.toLong() ?: 0L)
            //售后地址信息
            findViewById<TextView>(R.id.contactNamePhone).text = "${it.addr?.name}  ${it.addr?.phone}"
            findViewById<TextView>(R.id.addressDetail).text = "${it.addr?.province}${it.addr?.city}${it.addr?.county}${it.addr?.address}"
            //商家处理留言
            findViewById<TextView>(R.id.auditOpinionContent).text = data?.remark
            //商家同意信息
            findViewById<TextView>(R.id.saleType).text = if (data?.type != 3) "退货退款" else "换货"
            findViewById<TextView>(R.id.saleMoney).text = data?.refund_money
            findViewById<TextView>(R.id.reqReason).text = data?.reason
            findViewById<TextView>(R.id.goodName2).text = data?.goods_order?.goods_name
            findViewById<TextView>(R.id.orderNum).text = data?.order_sn
            findViewById<TextView>(R.id.reqDateTime2).text = StringUtils.stampToDate4(data?.add_time?.toLong() ?: 0L)
            // Only status "7" gets the short text. Every other status, including "3", gets the
            // longer text saying the refund will arrive in one to two working days.
            findViewById<TextView>(R.id.refundPath).text = if (data?.status == "7") "原路返回" else "钱款将在1-2个工作日内原路返回您的账户请耐心等待，注意查收"
        }
    }

    /**
     * The base class inflates this layout, and every findViewById above assumes its ids.
     */
    override fun getContentView(): Int {
        return R.layout.activity_after_sale_detail_layout
    }

    /**
     * The base class uses this class to create mViewModel, which both getMViewModel() and
     * startObserve use.
     */
    override fun providerVMClass(): Class<OrderAfterSalesViewModel> {
        return OrderAfterSalesViewModel::class.java
    }
}
