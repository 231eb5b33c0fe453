/*
 * Records an offline payment received by a store. On creation it asks the shared
 * StoreCenterViewModel for the merchant's service items, and the observer keeps them in
 * hasServiceList. The user picks cash or POS, which sets receiveType. The user then picks service
 * items in a multi-select dialog, which fills selectIds. After entering an amount and an optional
 * member number, the user commits. commit validates the amount and selection, shows a progress
 * dialog and calls addOfflineCash. The addOfflineCashResp observer closes that progress dialog,
 * shows a toast and finishes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.Limit2EditText
import com.milavel.sd.gxyy.yyyw.view.MultiSelectLabelItemDialog
import com.milavel.sd.gxyy.yyyw.view.SimplexToast

class StoreOfflineReceiveActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {


    /**
     * Created lazily on the first tap of the content field and reused afterwards.
     */
    private var dialog: MultiSelectLabelItemDialog? = null
    /**
     * Stays "2" unless the cash option is tapped, so a commit without any tap sends "2".
     */
    private var receiveType = "2" //1：现金，2 pos 刷卡
    /**
     * Comma-joined ids of the chosen items. It stays empty until the dialog reports a selection,
     * and commit refuses to send while it is empty.
     */
    private var selectIds = ""
    private var selectLabels = mutableListOf<LabelItem>()
    /**
     * Empty until merchantServiceItems delivers, which keeps the selection dialog from opening.
     */
    private var hasServiceList = mutableListOf<LabelItem>()

    override fun getContentView(): Int {
        return R.layout.activity_store_offline_recceive_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel>? {
        return StoreCenterViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRight).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.layoutCash).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.layoutPOS).setOnClickListener(this)
        findViewById<TextView>(R.id.consumptionContentTv).setOnClickListener(this)
        findViewById<Button>(R.id.cancelBtn).setOnClickListener(this)
        findViewById<Button>(R.id.ensureBtn).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        mViewModel.getMerchantServiceItems_2()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            merchantServiceItems.observe(this@StoreOfflineReceiveActivity) {
                // A null list is stored as an empty one, which keeps the isNotEmpty check in
                // onClick from opening the dialog.
                hasServiceList = it.orEmpty().toMutableList()
            }
            addOfflineCashResp.observe(this@StoreOfflineReceiveActivity) {
                // This closes the progress dialog opened in commit before the screen finishes.
                dismissProgressDialog()
                SimplexToast.show("添加成功!")
                this@StoreOfflineReceiveActivity.finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }
            findViewById<TextView>(R.id.titleRight) -> {
                startActivity(Intent(this@StoreOfflineReceiveActivity, StoreOfflineReceiveRecordActivity::class.java))
            }
            findViewById<LinearLayoutCompat>(R.id.layoutCash) -> {
                // Both options are restyled on each tap, so only the chosen one shows the selected
                // background and red text.
                receiveType = "1"
                findViewById<LinearLayoutCompat>(R.id.layoutCash).setBackgroundResource(R.drawable.recharge_selected_bg)
                findViewById<TextView>(R.id.l503).setTColor(R.color.red_FB3729)
                findViewById<LinearLayoutCompat>(R.id.layoutPOS).setBackgroundResource(R.drawable.recharge_unselect_bg)
                findViewById<TextView>(R.id.l1003).setTColor(R.color.black_333333)
            }
            findViewById<LinearLayoutCompat>(R.id.layoutPOS) -> {
                receiveType = "2"
                findViewById<LinearLayoutCompat>(R.id.layoutCash).setBackgroundResource(R.drawable.recharge_unselect_bg)
                findViewById<TextView>(R.id.l503).setTColor(R.color.black_333333)
                findViewById<LinearLayoutCompat>(R.id.layoutPOS).setBackgroundResource(R.drawable.recharge_selected_bg)
                findViewById<TextView>(R.id.l1003).setTColor(R.color.red_FB3729)
            }
            findViewById<TextView>(R.id.consumptionContentTv) -> {
                if (hasServiceList.isNotEmpty()) {
                    showServiceDialog()
                }
            }
            findViewById<Button>(R.id.cancelBtn) -> {
                finish()
            }
            findViewById<Button>(R.id.ensureBtn) -> {
                commit()
            }
        }
    }

    private fun showServiceDialog() {
        // The dialog is built only once, so it keeps the service list that was present on the
        // first tap even if hasServiceList is replaced later.
        if (dialog == null) {
            dialog = MultiSelectLabelItemDialog(mContext, hasServiceList,
                object : MultiSelectLabelItemDialog.OnReasonsClickListener {
                override fun onSelect(selectLabels: MutableList<LabelItem>) {
                    this@StoreOfflineReceiveActivity.selectLabels = selectLabels
                    var ids = StringBuilder()
                    var labels = StringBuilder()
                    // The names and ids are joined in the same order. For example, items (id 3,
                    // "A") and (id 7, "B") give the text "A,B" and selectIds "3,7".
                    selectLabels.forEach {
                        if (labels.isNotEmpty()) {
                            labels.append(",")
                        }
                        labels.append(it.name)
                        if (ids.isNotEmpty()) {
                            ids.append(",")
                        }
                        ids.append(it.id)
                    }
                    findViewById<TextView>(R.id.consumptionContentTv).text = labels.toString()
                    // Choosing no items leaves selectIds empty, and commit then stops at the
                    // service check.
                    selectIds = ids.toString()
                }
            })
        }
        dialog?.show()
    }

    private fun commit() {
        val getAmount = findViewById<Limit2EditText>(R.id.inputEdt).text.toString()
        // The member number is sent as typed and may be empty.
        val getAId = findViewById<EditText>(R.id.inputVipNumberEdt).text.toString()
        // an amount that is not a number is treated like a missing one
        if (getAmount.isNullOrEmpty() || (getAmount.toDoubleOrNull() ?: 0.0) == 0.0) {
            SimplexToast.show("请输入收款金额")
            return
        }
        if (selectIds.isEmpty()) {
            SimplexToast.show("请选择服务项")
            return
        }
        showProgressDialog()
        // The amount is sent as the raw text, not the parsed number, together with the member
        // number, payment type and ids.
        mViewModel.addOfflineCash(getAmount, getAId, receiveType, selectIds)
    }
}
