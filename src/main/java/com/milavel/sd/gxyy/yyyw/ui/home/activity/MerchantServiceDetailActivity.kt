/*
 * Shows one merchant service. The id from the launch bundle goes to the view model in initData,
 * and the observer registered in startObserve redraws the page each time serviceDetail emits.
 * handlerUI keeps the latest detail in mDetail, and the click handlers and share dialog read it
 * later, so those actions use null-safe values until a detail has arrived. All taps go through one
 * onClick, which finishes, scrolls, toggles the rich-text section, or opens the merchant, chat and
 * order screens; the chat and order screens open only after checkLogin passes.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.WebFragment
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantServiceListAdapter
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.MerchantServiceViewModel
import com.milavel.sd.gxyy.yyyw.ui.huanxin.activity.MyChatActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import kotlinx.android.synthetic.main.activity_merchant_service_detail_layout.*

/**
 * 服务详情
 */
class MerchantServiceDetailActivity : BaseVMActivity<MerchantServiceViewModel>(), View.OnClickListener {

    // Set only by handlerUI and null until the first non-deleted detail arrives, so every read
    // goes through safe calls.
    private var mDetail: MerchantServiceDetail? = null
    // initBundle rejects an empty id, so getServiceDetail is never called with "".
    private var mId: String = ""
    // Built on the first share tap and reused by later taps.
    private var mShareDialog: ShareDialog? = null

    // A missing or empty "param" string returns false before the base class runs; otherwise the
    // base result is passed on.
    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        if (mId.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        titleBack.setOnClickListener(this)
        titleRightFav.setOnClickListener(this)
        titleRightShare.setOnClickListener(this)

        buyNeedKnowTag.setOnClickListener(this)
        detailShowMore.setOnClickListener(this)

        mcLayout.setOnClickListener(this)
        ttKfLayout.setOnClickListener(this)
        paymentNow.setOnClickListener(this)

        // The adapter is attached later in handlerUI; the list needs this layout manager before
        // then to lay out its rows.
        mcOtherSv.layoutManager = LinearLayoutManager(mContext)

        // The customer-service entry is hidden for builds whose channel metadata equals this
        // value.
        if(readUmengMeta() == "channel_huawei"){
            ttKfLayout.visibility = View.GONE
        }
    }

    override fun initData() {
        super.initData()
        // The result does not come back here; it arrives through serviceDetail, which startObserve
        // observes.
        mViewModel.getServiceDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.serviceDetail.observe(this, {
            // handlerUI is skipped in this branch, so mDetail keeps whatever detail it held
            // before, and share is hidden along with the content.
            if (it.itemDetail?.is_del == "2") {
                // is_del 为 2 时显示空页面
                noDataView.visibility = View.VISIBLE
                scrollView.visibility = View.GONE
                bottomViewLayout.visibility = View.GONE
                titleRightShare.visibility = View.GONE
            } else {
                noDataView.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
                bottomViewLayout.visibility = View.VISIBLE
                titleRightShare.visibility = View.VISIBLE
                handlerUI(it)
            }
        })
    }

    private fun handlerUI(serviceDetail: MerchantServiceDetail?) {
        // Stored even when null, so later clicks see the newest emission.
        mDetail = serviceDetail

        serviceDetail?.itemDetail?.let {
            GlideUtils.loadPhoto(mContext, svImg, StringUtils.getPhoto(it.pic), true)
            svName.text = it.name
            serviceNameTv.text = it.name
            if (StringUtils.isNullOrEmpty(it.label)) {
                svDesc.text = "人气：${it.rqz}"
            } else {
                svDesc.text = "${it.label}　人气：${it.rqz}"
            }
            // The after_sales code picks the tags: "1" shows tag2 only, "2" shows tag1 only, "3"
            // shows both, and any other value or null shows neither.
            when (it.after_sales) {
                "1" -> {
                    tag1.visibility = View.GONE
                    tag2.visibility = View.VISIBLE
                }
                "2" -> {
                    tag1.visibility = View.VISIBLE
                    tag2.visibility = View.GONE
                }
                "3" -> {
                    tag1.visibility = View.VISIBLE
                    tag2.visibility = View.VISIBLE
                }
                else -> {
                    tag1.visibility = View.GONE
                    tag2.visibility = View.GONE
                }
            }

            introTv.text = it.intro
            // cost_price fills the top and original-price fields, while current_price is the
            // discounted figure that the bottom bar also shows.
            topPrice.text = "1份 | ${it.cost_price}元"
            svContentTv.text = "服务流程：${it.intro}"
            allCountTv.text = "可使用${it.num}次"
            allPriceTv.text = "${it.cost_price}元"
            allPriceOriginTv.text = "${it.cost_price}元"
            allPriceDiscountTv.text = "${it.current_price}元"

            // A null s_pic is treated as empty, which hides the image instead of loading a blank
            // path.
            val sPic = it.s_pic ?: ""
            if (sPic.isEmpty()) {
                detailImg.visibility = View.GONE
            } else {
                detailImg.visibility = View.VISIBLE
                GlideUtils.loadPhoto(mContext, detailImg, StringUtils.getPhoto(sPic), false)
            }

            // The detail string goes into a WebFragment inside detailContainer, which the
            // detailShowMore tap then shows or hides.
            it.detail?.let { di ->
                addFragment(R.id.detailContainer, WebFragment.newInstance(di))
            }

            // time_type "1" is relative, so effective_time "30" gives "购买后30天内有效". "2" formats
            // etime as a timestamp, with a null etime passed as 0. Any other value leaves the text
            // unchanged.
            if (it.time_type == "1") {
                svValidPeriod.text = "购买后${it.effective_time}天内有效"
            } else if (it.time_type == "2") {
                val etime = it.etime
                svValidPeriod.text = "有效期至${StringUtils.stampToDate2(etime?.toLong() ?: 0)}"
            }

            svUsageTime.text = it.appointment_time
            svWaysIdentifying.text = it.verify

            informationInfo.text = it.appointment_info

            // "0" means unlimited; "2" gives "2人可使用".
            if ("0" == it.users_num) {
                svNumberApplyUsers.text = "不限制使用人数"
            } else {
                svNumberApplyUsers.text = "${it.users_num}人可使用"
            }

            svRuleTipsTv.text = it.rule_tips

            svTipsTv.text = it.tips
            serviceBtmPrice.text = "¥${it.current_price}"
            serviceBtmOriginPrice.text = "门市价${it.cost_price}"

            // Elvis binds tighter than >, so the test is (limit_num as Int, or 0) > 0. "3" shows
            // "每个用户限购3个", while "0", null or "" hides both views.
            if (!it.limit_num.isNullOrEmpty() && it.limit_num?.toInt() ?: 0 > 0) {
                buyLimitCountTvLabel.visibility = View.VISIBLE
                buyLimitCountTvValue.visibility = View.VISIBLE
                buyLimitCountTvValue.text = String.format("每个用户限购%s个", "${it.limit_num}")
            } else {
                buyLimitCountTvLabel.visibility = View.GONE
                buyLimitCountTvValue.visibility = View.GONE
            }
            mcName.text = it.short_name
            mcAddress.text = it.store_addr

            // Status "2" disables ordering. Any other status re-enables the button, so a later
            // emission can undo an earlier disable.
            if (it.status == "2") {
                paymentNow.isEnabled = false
                paymentNow.text = "已下架"
            } else {
                paymentNow.isEnabled = true
                paymentNow.text = "立即下单"
            }
        }

        // Each emission replaces the adapter with a mutable copy. When otherItems is null, the
        // previous list stays.
        mDetail?.otherItems?.let {
            mcOtherSv.adapter = MerchantServiceListAdapter(it.toMutableList())
        }
    }

    override fun onClick(v: View?) {
        // Matches by equality against the layout's view properties; taps on unlisted views do
        // nothing.
        when (v) {
            titleBack -> {
                finish()
            }
            titleRightFav -> {
                // 收藏
                titleRightFav.setImageResource(R.mipmap.ic_fav_actor)
            }
            titleRightShare -> {
                // 转发
                share()
            }
            buyNeedKnowTag -> {
                // 购买须知
                scrollView.scrollTo(0, buyNeedKnow.top)
            }
            detailShowMore -> {
                // 查看更多图文详情
                if (detailContainer.visibility == View.GONE) {
                    detailContainer.visibility = View.VISIBLE
                    detailShowMore.text = "收起图文详情 ∧"
                } else {
                    detailContainer.visibility = View.GONE
                    detailShowMore.text = "展开图文详情 ∨"
                }
            }
            mcLayout -> {
                // Before a detail arrives, suid is null and the merchant screen receives a null
                // "param" extra.
                val id = mDetail?.itemDetail?.suid

                val intent = Intent(this, MerchantDetailActivity::class.java)
                intent.putExtra("param", id)
                startActivity(intent)
            }
            ttKfLayout -> {
                // 客服
                if (checkLogin()) {
                    val intent = Intent(this@MerchantServiceDetailActivity, MyChatActivity::class.java)
                    intent.putExtra("extra_service_im_number", "KEFU_IM_NUMBER_PLACEHOLDER")
                    startActivity(intent)
                }
            }
            paymentNow -> {
                // 立即下单
                if (checkLogin()) {
                    val intent = Intent(mContext, MerchantServiceOrderConfigActivity::class.java)
                    // limitCount is passed as the raw string that also drove the limit row in
                    // handlerUI.
                    intent.putExtra("serviceId", mDetail?.itemDetail?.id)
                    intent.putExtra("serviceName", mDetail?.itemDetail?.name)
                    intent.putExtra("servicePrice", mDetail?.itemDetail?.current_price)
                    intent.putExtra("limitCount", mDetail?.itemDetail?.limit_num)
                    startActivity(intent)
                }
            }
        }
    }

    private fun share() {
        // Tapping share before any detail has arrived does nothing.
        mDetail?.let {
            if (mShareDialog == null) {
                // Title and content are read only when the dialog is first built, and each falls
                // back to "悠然生活" when empty.
                val title = it.itemDetail?.name
                val content = it.itemDetail?.intro

                // The trailing lambda shows a toast with the service name, reading mDetail when it
                // is invoked rather than when the dialog is built.
                mShareDialog = ShareDialog(this, "123") {
                    SimpleToast.show("举报服务: ${mDetail?.itemDetail?.name}")
                }
                    .title(if (TextUtils.isEmpty(title)) "悠然生活" else title)
                    .content(if (TextUtils.isEmpty(content)) "悠然生活" else content)
                    .imageUrl(StringUtils.getPhoto(mDetail?.itemDetail?.pic))
                    .url(mDetail?.itemDetail?.share_h5)
                    .with()
            }
            mShareDialog?.show()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_merchant_service_detail_layout
    }

    override fun providerVMClass(): Class<MerchantServiceViewModel> {
        return MerchantServiceViewModel::class.java
    }
}
