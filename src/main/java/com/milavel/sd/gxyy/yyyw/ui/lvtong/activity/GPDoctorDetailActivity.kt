/*
 * Shows one doctor's detail page for the id passed as "param". initData asks DoctorDetailViewModel
 * for the detail, and the observers in startObserve fill the views, flip the follow state, and
 * open ReserveEnsureInfoActivity after an offline apply call. The chosen service lives in
 * currentService: handleData sets it to the first service, list clicks change it, and
 * initCurrentService mirrors it into the price, the type label and the pay button. mDetail holds
 * the loaded detail, so follow and share do nothing until it arrives. Each request shows the
 * progress dialog, and the matching observer dismisses it.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.DoctorDetail
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.DoctorDetailViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.FoldTextView

import kotlin.properties.Delegates

class GPDoctorDetailActivity : BaseVMActivity<DoctorDetailViewModel>(), View.OnClickListener {

    /**
     * This is set in initBundle before any request. Reading it earlier throws, because of
     * Delegates.notNull.
     */
    private var mId: String by Delegates.notNull()
    private var mDetail: DoctorDetail? = null
    /**
     * The dialog is built on the first share and reused after that.
     */
    private var mShareDialog: ShareDialog? = null
    private val fragments = ArrayList<Pair<String, Fragment>>()

    /**
     * This is the service selected in the list. While it is null, the pay button stays disabled.
     */
    private var currentService: DoctorDetail.Service? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.shareIv -> {
                share()
            }
            R.id.bt_focus -> {
                focus()
            }
            R.id.ttKfLayout -> {

            }
            R.id.paymentNow -> {
                // With no service selected nothing happens. Otherwise the call sends the doctor id
                // and the service id (empty when null), with an empty third argument.
                currentService?.let {
                    showProgressDialog()
                    mViewModel.applyDoctorOffline(mId, it.id ?: "", "")
                }
            }
        }
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle or missing key becomes "", which the check below rejects.
        mId = bundle?.getString("param") ?: ""
        if (TextUtils.isEmpty(mId)) {
            SimpleToast.show("id is null")
            // It returns false without calling super, so the base class's bundle handling is
            // skipped.
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.shareIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.bt_focus).setOnClickListener(this)
        findViewById<TextView>(R.id.serviceInfoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.ttKfLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.paymentNow).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        // The result comes back through the detailData observer in startObserve.
        mViewModel?.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            detailData.observe(this@GPDoctorDetailActivity) {
                dismissProgressDialog()
                handleData(it)
            }
            focus.observe(this@GPDoctorDetailActivity) {
                dismissProgressDialog()
                // The local isAttention is flipped rather than reloaded. For example, "1" becomes
                // "0" with the unfollow toast, and any other value becomes "1". Nothing happens if
                // mDetail is null.
                mDetail?.let {
                    if ("1" == it.isAttention) {
                        SimpleToast.show("取消关注成功")
                        it.isAttention = "0"
                    } else {
                        SimpleToast.show("关注成功")
                        it.isAttention = "1"
                    }
                    handleFocus(it.isAttention ?: "")
                }
            }
            applyOfflineData.observe(this@GPDoctorDetailActivity) {
                dismissProgressDialog()
                // The response is stamped with the selected service's id ("" when none) before it
                // is sent on as the "param" extra.
                it.serviceId = currentService?.id ?: ""
                startActivity(Intent(this@GPDoctorDetailActivity, ReserveEnsureInfoActivity::class.java).apply {
                    putExtra("param", it)
                })
            }
        }
    }

    /**
     * Stores the detail for focus and share, fills the header and text views, builds the service
     * list with its first entry selected, then syncs the follow icon and the price area.
     */
    private fun handleData(detail: DoctorDetail) {
        mDetail = detail
        GlideUtils.loadPhoto(
            this,
            findViewById<RoundedImageView>(R.id.iv_portrait),
            StringUtils.getPhoto(detail.pic),
            false
        )
        findViewById<TextView>(R.id.tv_nick).text = detail.name
        findViewById<TextView>(R.id.tv_position).text = detail.tname
        findViewById<TextView>(R.id.tv_belong).text = detail.abbreviation
        findViewById<TextView>(R.id.tv_belong2).text = detail.dep_name
        findViewById<FoldTextView>(R.id.tv_good_at).text = detail.speciality
        findViewById<FoldTextView>(R.id.tv_info).text = detail.intro

        findViewById<RecyclerView>(R.id.serviceContentRv).layoutManager = LinearLayoutManager(mContext)
        // detail.service must not be null. It is copied into a mutable list for the adapter.
        findViewById<RecyclerView>(R.id.serviceContentRv).adapter = GPDoctorDetailServiceListAdapter(detail.service!!.toMutableList())
            .apply {
            // An empty list leaves currentService unchanged, which on first load means null, so
            // the no-price state appears.
            if (data.isNotEmpty()) {
                data[0]?.isCheck = true

                currentService = data[0]
                // A tap unchecks the old service, checks the tapped one, refreshes the price area
                // and redraws the whole list so both rows update. For example, tapping row 2 while
                // row 0 is selected clears row 0 and checks row 2.
                setOnItemClickListener { _, _, i ->
                    currentService?.isCheck = false
                    currentService = data[i]
                    currentService?.isCheck = true
                    initCurrentService()
                    notifyDataSetChanged()
                }
            }
        }

        handleFocus(detail.isAttention ?: "")

        findViewById<TextView>(R.id.serviceProcess).text = detail.cont?.v1
        findViewById<TextView>(R.id.serviceModel).text = detail.cont?.v2
        findViewById<TextView>(R.id.instructionsForUse).text = detail.cont?.v3
        // This runs after the selection is made, so the price area matches it.
        initCurrentService()

    }

    /**
     * The price shows as "¥" plus the price, or "¥0" when the price is null. The type label is
     * hidden only when pay_type is "1", and shown for any other value, including null.
     */
    private fun initCurrentService() {
        if (currentService == null) {
            findViewById<TextView>(R.id.servicePrice).text = "¥暂无报价"
            findViewById<TextView>(R.id.serviceType).visibility = View.GONE
            findViewById<TextView>(R.id.paymentNow).isEnabled = false
        } else {
            findViewById<TextView>(R.id.servicePrice).text = String.format("¥%s", currentService?.price ?: "0")
            if (currentService?.pay_type == "1") {
                findViewById<TextView>(R.id.serviceType).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.serviceType).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.paymentNow).isEnabled = true
        }
    }

    /**
     * Only "1" shows the followed icon. Null, "" or any other value shows the follow icon.
     */
    private fun handleFocus(is_attention: String?) {
        findViewById<ImageView>(R.id.bt_focus).setImageResource(
            if ("1" == is_attention) R.mipmap.icon_followed else R.mipmap.icon_follow
        )
    }

    /**
     * 关注操作
     */
    private fun focus() {
        // Nothing happens before the detail loads, or when checkLogin returns false.
        if (mDetail == null) return
        if (!checkLogin()) return
        showProgressDialog()
        mViewModel?.focus(mDetail!!.id ?: "")
    }

    private fun share() {
        // A blank name or abbreviation falls back to fixed text. Because the dialog is cached,
        // later taps reuse the title and content captured on the first tap.
        mDetail?.apply {
            if (null == mShareDialog) {
                var title = mDetail?.name
                var content = mDetail?.abbreviation
                if (TextUtils.isEmpty(title)) {
                    title = "颐养颐网"
                }
                if (TextUtils.isEmpty(content)) {
                    content = "颐养颐网"
                }
                mShareDialog = ShareDialog(this@GPDoctorDetailActivity, "123") {
                    SimpleToast.show("举报医生: ${mDetail?.name}")
                }
                    .title(title).content(content)
                    .imageUrl(StringUtils.getPhoto(mDetail?.pic))
                    .url(mDetail?.share_h5)
                    .with()
            }
            mShareDialog?.show()
        }
    }

    override fun getContentView(): Int = R.layout.activity_gp_doctor_detail

    override fun providerVMClass(): Class<DoctorDetailViewModel>? = DoctorDetailViewModel::class.java


    /**
     * Each row shows a service's name and intro, with a radio image that follows isCheck.
     * Selection state lives on the items, so the activity changes isCheck and then calls
     * notifyDataSetChanged.
     */
    class GPDoctorDetailServiceListAdapter(data: MutableList<DoctorDetail.Service>) : BaseQuickAdapter<DoctorDetail.Service, BaseViewHolder>(R.layout.item_doctor_detail_service_list_layout, data) {
        override fun convert(holder: BaseViewHolder, item: DoctorDetail.Service) {
            if (item?.isCheck == true) {
                holder.setImageResource(R.id.itemRb, R.mipmap.ic_receiver_state_checked)
            } else {
                holder.setImageResource(R.id.itemRb, R.mipmap.ic_receiver_state_normal)
            }
            holder.setText(R.id.serviceNameTv, item?.name)
                .setText(R.id.serviceContentTv, item?.intro)
        }
    }
}
