/*
 * Shows one store order record, identified by an order number passed in the launching intent, and
 * lets the user open the purchased service or go to the refund screen. Each onResume shows a
 * progress dialog and asks the view model to load the detail. The observer registered in
 * startObserve dismisses that dialog and hands the result to handleUI, which caches it in mDetail
 * and fills the views. Clicks on the service image depend on that cached detail, so they do
 * nothing until a load has delivered one with an item id.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordDetail
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreApplyViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class ApplyRecordDetailActivity: BaseVMActivity<StoreApplyViewModel>(), View.OnClickListener {
    /**
     * Order number read from the "param" extra. Once initBundle accepts the bundle it is
     * non-empty, and it is forwarded both to the load request and to the refund screen.
     */
    private var orderSn = ""
    /**
     * Last delivered detail. It is null before the first response and after a null response.
     */
    private var mDetail: StoreApplyRecordDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = bundle?.getString("param") ?: ""
        // A missing or empty order number makes this return false without calling the base
        // implementation.
        if (orderSn.isEmpty())
            return false
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_apply_record_detail_layout
    }

    override fun providerVMClass(): Class<StoreApplyViewModel>? {
        return StoreApplyViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.itemServiceImg).setOnClickListener(this)
        findViewById<Button>(R.id.refundBtn).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once at creation reloads the record every time the screen comes
        // back to the foreground, including after the refund screen closes.
        showProgressDialog()
        mViewModel.getApplyDetail(orderSn)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.applyRecordDetailResp.observe(this, { detail ->
            dismissProgressDialog()
            handleUI(detail)
        })
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity with a fresh lookup of the same ids
        // that initWidget registered.
        if (v == findViewById<ImageView>(R.id.titleBack)) {
            finish()
        } else if (v == findViewById<RoundedImageView>(R.id.itemServiceImg)) {
            val itemId = mDetail?.item_id
            // Opening the service needs a loaded detail with a non-empty item_id; otherwise the
            // click is ignored.
            if (null == mDetail || null == itemId || itemId.isEmpty())
                return
            Intent(this, MerchantServiceDetailActivity::class.java).apply {
                putExtra("param", mDetail?.item_id)
            }.also {
                startActivity(it)
            }
        } else if (v == findViewById<Button>(R.id.refundBtn)) {
            // With no context available the refund click does nothing.
            mContext?.also { context ->
                Intent(context, ApplyRecordDetailRefundActivity::class.java).apply {
                    putExtra("param", orderSn)
                }.also {
                    context.startActivity(it)
                }
            }
        }
    }

    private fun handleUI(recordDetail: StoreApplyRecordDetail?) {
        // This is assigned before the null check, so a null response clears the cached detail and
        // disables the image click.
        mDetail = recordDetail
        recordDetail?.also {
            findViewById<TextView>(R.id.orderContact).text = it.nickname
            // Only an 11-character phone is masked: "13812345678" becomes "138 **** 5678", since
            // substring(7) keeps the last four characters. Other lengths are shown as-is.
            findViewById<TextView>(R.id.orderContactPhone).text = if (null != it.phone && 11 == it.phone?.length) "${it.phone?.substring(0, 3)} **** ${it.phone?.substring(7)}" else it.phone
            GlideUtils.loadPhoto(mContext, findViewById<RoundedImageView>(R.id.itemServiceImg), StringUtils.getPhoto(it.item_pic), false)
            findViewById<TextView>(R.id.itemServiceName).text = it.item_name
            findViewById<TextView>(R.id.itemServicePrice).text = "\u00A5%s".format(it.item_price)
            findViewById<TextView>(R.id.itemServiceCount).text = "x%s".format(it.num)
            findViewById<TextView>(R.id.itemServiceIntro).text = it.item_intro
            findViewById<TextView>(R.id.itemServiceLabels).text = it.item_label
            // type picks the tags: "1" shows only tag2, "2" only tag1, "3" both, and any other
            // value, null included, shows neither.
            when (it.type) {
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
            findViewById<TextView>(R.id.preferentialPrice).text = "\u00A5%s\u5143".format(it.goods_money)
            findViewById<TextView>(R.id.realPaymentPrice).text = "\u00A5%s\u5143".format(it.money)
            findViewById<TextView>(R.id.orderSnTv).text = it.order_sn
            // A null add_time is passed as 0. The same fallback applies to the other timestamps
            // below.
            findViewById<TextView>(R.id.orderCreateTime).text = StringUtils.dstampToDate(it.add_time?.toLong() ?: 0)
            // "1" and "2" map to their labels; any other value, null included, shows the third
            // label.
            findViewById<TextView>(R.id.orderPayType).text = when (it.pay_class) {
                "1" -> "微信"
                "2" -> "支付宝"
                else -> "余额"
            }
            findViewById<TextView>(R.id.orderPayTime).text = StringUtils.dstampToDate(it.pay_time?.toLong() ?: 0)
            findViewById<TextView>(R.id.usedTime).text = StringUtils.dstampToDate(it.get_time?.toLong() ?: 0)
            findViewById<TextView>(R.id.refundAmount).text = "%s元".format(it.refund_money)
            findViewById<TextView>(R.id.refundReason).text = it.reason
            findViewById<TextView>(R.id.refundTime).text = StringUtils.dstampToDate(it.refund_time?.toLong() ?: 0)
            findViewById<TextView>(R.id.realPaymentPriceBtm).text = "\u00A5%s".format(it.money)
            // All three optional sections are hidden before the status switch, so a reload with a
            // different status never leaves a section from the previous status visible.
            findViewById<LinearLayoutCompat>(R.id.usedLayout).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.refundLayout).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.btmLayout).visibility = View.GONE
            // An unlisted status changes no state text and leaves all three sections hidden.
            when (it.status) {
                "1" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待付款"
                }
                "2" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待使用"
                    // Only status "2" (paid, not used) shows the bottom bar with the refund.
                    findViewById<LinearLayoutCompat>(R.id.btmLayout).visibility = View.VISIBLE
                }
                "3" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待收货"
                }
                "4" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "待评价"
                }
                "5" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已完成"
                    // Only a completed order reveals the used-time section.
                    findViewById<LinearLayoutCompat>(R.id.usedLayout).visibility = View.VISIBLE
                }
                "6" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已取消"
                }
                "7" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已关闭"
                }
                "8" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "买家申请退款"
                    findViewById<LinearLayoutCompat>(R.id.refundLayout).visibility = View.VISIBLE
                    // This replaces the formatted refund_time written above with a placeholder
                    // while the refund request is pending.
                    findViewById<TextView>(R.id.refundTime).text = "暂无"
                }
                "9" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已退款"
                    // A refunded order shows the refund section with the real refund time set
                    // earlier.
                    findViewById<LinearLayoutCompat>(R.id.refundLayout).visibility = View.VISIBLE
                }
                "10" -> {
                    findViewById<TextView>(R.id.gpODStateTv).text = "已过期"
                }
            }
        }
    }

}
