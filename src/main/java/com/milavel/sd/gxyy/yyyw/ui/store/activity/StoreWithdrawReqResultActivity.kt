/*
 * Shows the outcome of one store withdrawal request, identified by an order id taken from the
 * launch extras. On every resume it shows a progress dialog and asks StoreBindAccountViewModel for
 * that order's detail. The observer registered in startObserve closes the dialog and passes the
 * result to handleUI. handleUI fills in the channel, the amounts and the status texts, and it
 * picks whether the back button or the re-submit button is shown.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawDetailBean
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import kotlinx.android.synthetic.main.activity_store_withdraw_req_result_layout.*

class StoreWithdrawReqResultActivity : BaseVMActivity<StoreBindAccountViewModel>() {
    // Order id read from the "param" extra; it is sent with every detail request.
    private var orderSn = ""
    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = bundle?.getString("param") ?: ""
        // An empty or missing id makes this return false at once, without calling the base
        // version.
        if (orderSn.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int = R.layout.activity_store_withdraw_req_result_layout
    override fun providerVMClass(): Class<StoreBindAccountViewModel> = StoreBindAccountViewModel::class.java
    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener { finish() }
        backBtn.setOnClickListener { finish() }
        // Re-submitting opens the withdrawal form and then closes this screen. finish still runs
        // when mContext is null, so the screen closes even if the form never opens.
        reCommitBtn.setOnClickListener {
            mContext?.let {
                it.startActivity(Intent(it, StoreWithdrawActivity::class.java))
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on first display and again on each return to this screen, so the detail is
        // fetched again every time. The dialog shown here is dismissed only in the
        // storeWithdrawDetailResp observer.
        showProgressDialog()
        mViewModel.storeWithdrawDetail(orderSn)
    }

    override fun startObserve() {
        super.startObserve()
        // The observer is bound to this activity's lifecycle, so it delivers each response while
        // the screen is active.
        mViewModel.storeWithdrawDetailResp.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }

    }

    // A null bean leaves every view as it was, and the progress dialog has already been dismissed
    // by then.
    private fun handleUI(detailBean: WithdrawDetailBean?) {
        detailBean?.let { detail ->
            detail.type?.let {
                // Type chooses the channel label and its small icon. Types "3" and "4" share the
                // bank card icon, and any other value leaves the label unchanged.
                when (it) {
                    "1" -> {
                        withdrawTypeTv.text = "微信"
                        withdrawTypeTv.setDrawableLeft(R.mipmap.ic_store_withdraw_wechat_smal)
                    }
                    "2" -> {
                        withdrawTypeTv.text = "支付宝"
                        withdrawTypeTv.setDrawableLeft(R.mipmap.ic_store_withdraw_ali_small)
                    }
                    "3" -> {
                        withdrawTypeTv.text = "银行卡"
                        withdrawTypeTv.setDrawableLeft(R.mipmap.ic_store_withdraw_bankcard_small)
                    }
                    "4" -> {
                        withdrawTypeTv.text = "对公账户"
                        withdrawTypeTv.setDrawableLeft(R.mipmap.ic_store_withdraw_bankcard_small)
                    }
                }
            }
            // The extra fee row appears only for types "3" and "4". For example, type "1" hides
            // line03, label04 and handFree.
            line03.visibility = if (detail.type == "3" || detail.type == "4") View.VISIBLE else View.GONE
            label04.visibility = if (detail.type == "3" || detail.type == "4") View.VISIBLE else View.GONE
            handFree.visibility = if (detail.type == "3" || detail.type == "4") View.VISIBLE else View.GONE
            withdrawAmount.text = String.format("¥%s", detail.money)
            serviceFree.text = String.format("¥%s", detail.service_money)
            handFree.text = String.format("¥%s", detail.platform_money)
            realToAccount.text = String.format("¥%s", detail.get_money)
            // These defaults are reset before the status switch, so a later fetch with a changed
            // status cannot leave an earlier button showing. An unrecognised status keeps both
            // buttons hidden and the failure text invisible.
            resultFailTv.visibility = View.INVISIBLE
            backBtn.visibility = View.GONE
            reCommitBtn.visibility = View.GONE
            detail.status?.let {
                // Statuses "1", "3" and "5" use the success image and show the back button.
                // Statuses "2" and "4" use the failure image, show audit_content as the reason and
                // show the re-submit button.
                when (it) {
                    "1" -> {
                        resultFlagIv.setImageResource(R.mipmap.ic_brown_req_success)
                        titleTv.text = "提现成功"
                        resultFlagTv.text = "提现成功"
                        resultFlagTips.text = "提现成功，钱款已到您的账户。"
                        backBtn.visibility = View.VISIBLE
                    }
                    "2" -> {
                        resultFlagIv.setImageResource(R.mipmap.ic_brown_req_fail)
                        titleTv.text = "提现失败"
                        resultFlagTv.text = "提现失败"
                        resultFlagTips.text = "余额已返还回您的账号"
                        resultFailTv.visibility = View.VISIBLE
                        resultFailTv.text = String.format("失败原因:%s", detail.audit_content)
                        reCommitBtn.visibility = View.VISIBLE
                    }
                    "3" -> {
                        resultFlagIv.setImageResource(R.mipmap.ic_brown_req_success)
                        titleTv.text = "审核中"
                        resultFlagTv.text = "提现申请提交成功"
                        resultFlagTips.text = "提现申请审核中..."
                        backBtn.visibility = View.VISIBLE
                    }
                    "4" -> {
                        resultFlagIv.setImageResource(R.mipmap.ic_brown_req_fail)
                        titleTv.text = "未通过审核"
                        resultFlagTv.text = "您申请提现的归属社区未通过您的提现申请"
                        resultFlagTips.text = "余额已返还回您的账号"
                        resultFailTv.visibility = View.VISIBLE
                        resultFailTv.text = String.format("失败原因:%s", detail.audit_content)
                        reCommitBtn.visibility = View.VISIBLE
                    }
                    "5" -> {
                        resultFlagIv.setImageResource(R.mipmap.ic_brown_req_success)
                        titleTv.text = "审核通过"
                        resultFlagTv.text = "审核通过"
                        resultFlagTips.text = "钱款将在1-2个工作日内到入您的账户"
                        backBtn.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        }
    }
}
