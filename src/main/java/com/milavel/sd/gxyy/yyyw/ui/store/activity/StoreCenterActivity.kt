/*
 * Shows the store's summary screen: logo, name, amount and today's counts, plus entry points to
 * the other store screens. Each time the screen resumes it stamps the current time and asks the
 * view model for fresh store data and user info. The observers store the store data in
 * storeCenterDetail and redraw the screen from it. Clicks go through one onClick that compares the
 * tapped view against each registered view. The bankAccount flag in the last loaded data decides
 * both which bottom views are visible and whether the withdraw-account entry opens.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.DialogView

import java.io.Serializable
import java.util.Calendar

class StoreCenterActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {

    /**
     * Null until the first storeCenterResp arrives; handleUI, the receive-code extra and the
     * withdraw-account check all read it, so taps made before loading see null.
     */
    private var storeCenterDetail: StoreCenterBean? = null

    override fun getContentView(): Int {
        return R.layout.activity_store_center_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel>? {
        return StoreCenterViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.storeBillTv).setOnClickListener(this)
        findViewById<Button>(R.id.storeWithdraw).setOnClickListener(this)
        findViewById<TextView>(R.id.storeReceiveCode).setOnClickListener(this)
        findViewById<TextView>(R.id.storeReceiveRecord).setOnClickListener(this)
        findViewById<TextView>(R.id.storeApplyRecord).setOnClickListener(this)
        findViewById<TextView>(R.id.storeVerificationCode).setOnClickListener(this)
        findViewById<TextView>(R.id.storeWithdrawBtm).setOnClickListener(this)
        findViewById<TextView>(R.id.storeOfflineReceive).setOnClickListener(this)
        findViewById<TextView>(R.id.storeSetting).setOnClickListener(this)
    }

    /**
     * Reloading here rather than once at creation means that returning from any screen opened
     * below shows updated amounts and counts.
     */
    override fun onResume() {
        super.onResume()
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        findViewById<TextView>(R.id.currentDateTime).text =
            StringUtils.getDateToMonthDayTime(Calendar.getInstance().timeInMillis)
        mViewModel.getStoreCenterData()
        mViewModel.getUserInfo()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            // The stored value is kept so that later clicks can use it after the redraw.
            storeCenterResp.observe(this@StoreCenterActivity, {
                storeCenterDetail = it
                handleUI()
            })
            userInfoResp.observe(this@StoreCenterActivity){
                // The fetched user info is passed to AccountHelper.login on each response, which
                // happens on every resume.
                AccountHelper.login(it)
            }
        }
    }

    private fun handleUI() {
        // Does nothing while no data has been loaded.
        storeCenterDetail?.let {
            GlideUtils.loadPhoto(mContext, findViewById<RoundedImageView>(R.id.storeImg), StringUtils.getPhoto(it.pic), false)
            findViewById<TextView>(R.id.storeName).text = it.short_name
            findViewById<TextView>(R.id.storeAmountTv).text = it.amount
            findViewById<TextView>(R.id.storeTodayReceivePrice).text = it.scanCount
            findViewById<TextView>(R.id.storeTodayOrderCount).text = it.regCount
            // With bankAccount "1", the bottom withdraw-account entry is hidden and endViewFlag is
            // shown in its place; any other value, null included, does the opposite.
            if (storeCenterDetail?.bankAccount == "1") {
                findViewById<TextView>(R.id.storeWithdrawBtm).visibility = View.GONE
                findViewById<TextView>(R.id.endViewFlag).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.storeWithdrawBtm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.endViewFlag).visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        // when compares v with each found view using equals, so the first matching branch runs and
        // views not listed here do nothing.
        when (v) {
            findViewById<ImageView>(R.id.backIv) -> {
                finish()
            }
            findViewById<TextView>(R.id.storeBillTv) -> {
                mContext?.startActivity(Intent(mContext, StoreBillFlowActivity::class.java))
            }
            findViewById<Button>(R.id.storeWithdraw) -> {
                mContext?.startActivity(Intent(mContext, StoreWithdrawActivity::class.java))
            }
            findViewById<TextView>(R.id.storeReceiveCode) -> {
                // The assignment compiles only because StoreCenterBean is Serializable. If no data
                // has loaded yet, the extra is null.
                val param: Serializable? = storeCenterDetail
                mContext?.startActivity(Intent(mContext, StoreReceiveCodeActivity::class.java).apply {
                    putExtra("param", param)
                })
            }
            findViewById<TextView>(R.id.storeReceiveRecord) -> {
                mContext?.startActivity(Intent(mContext, StoreBusinessRecordActivity::class.java).apply {
                    // The value "1" passed here is the only thing that tells
                    // StoreBusinessRecordActivity which records to list from this entry.
                    putExtra("param", "1")
                })
            }
            findViewById<TextView>(R.id.storeApplyRecord) -> {
                mContext?.startActivity(Intent(mContext, ApplyRecordActivity::class.java))
            }
            findViewById<TextView>(R.id.storeVerificationCode) -> {
                mContext?.startActivity(Intent(mContext, VerificationCodeActivity::class.java))
            }
            findViewById<TextView>(R.id.storeWithdrawBtm) -> {
                // This check is repeated at click time because the entry can still be tapped
                // before the first load hides it. Only the exact string "1" blocks the tap.
                if(storeCenterDetail?.bankAccount == "1"){
                    // The confirm callback is empty, so the dialog only informs the user.
                    DialogView.showPubTipDialog(
                        mContext,
                        "您已绑定对公账户，不可以再次编辑提现账户。",
                        "取消",
                        "确定",
                        {

                        }
                    )
                    // Returning here keeps StoreWithdrawAccountManageActivity from opening.
                    return
                }
                mContext?.startActivity(Intent(mContext, StoreWithdrawAccountManageActivity::class.java))
            }
            findViewById<TextView>(R.id.storeOfflineReceive) -> {
                mContext?.startActivity(Intent(mContext, StoreOfflineReceiveActivity::class.java))
            }
            findViewById<TextView>(R.id.storeSetting) -> {
                mContext?.startActivity(Intent(mContext, StoreSettingActivity::class.java))
            }
        }
    }
}
