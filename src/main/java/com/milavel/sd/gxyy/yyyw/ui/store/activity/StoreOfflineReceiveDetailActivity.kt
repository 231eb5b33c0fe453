/*
 * Shows the detail of one offline cash receipt. initBundle takes the "id" intent extra, and
 * initData shows a progress dialog and asks the view model for that record. The observer in
 * startObserve closes the dialog and fills the amount, number, time, payment type, store name and
 * item names from the returned OfflineCashDetail.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineCashDetail
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class StoreOfflineReceiveDetailActivity : BaseVMActivity<StoreCenterViewModel>() {
    private var id: String = ""
    override fun initBundle(bundle: Bundle?): Boolean {
        id = intent.getStringExtra("id") ?: ""
        // A missing or empty id returns false without calling the base initBundle.
        if (id.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getOfflineCashDetail(id)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.offlineCashDetailResp.observe(this) { record: OfflineCashDetail? ->
            dismissProgressDialog()
            // The dialog is dismissed before this check, so a null response still clears the
            // spinner but leaves the fields unfilled.
            record ?: return@observe

            findViewById<TextView>(R.id.detailAmountTv).text = "¥%s".format(record.money)
            findViewById<TextView>(R.id.revNumber).text = record.number
            // A null add_time falls back to 0 before conversion to a date.
            findViewById<TextView>(R.id.revTime).text = StringUtils.dstampToDate(record.add_time?.toLong()?:0)
            // Type "1" shows cash; any other value, null included, shows POS.
            findViewById<TextView>(R.id.revType).text = if(record.type == "1") "现金" else "POS机"
            findViewById<TextView>(R.id.storeNameTv).text = record.store_short_name

            val stringBuilder = StringBuilder()
            // Joins item names with a comma before every name but the first: names A and B give
            // "A,B". A null or empty list leaves the text empty.
            record.items_list?.forEach {
                if(stringBuilder.isNotEmpty()) stringBuilder.append(",")
                stringBuilder.append(it.name)
            }
            findViewById<TextView>(R.id.consumptionDetailTv).text = stringBuilder.toString()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_store_offline_receive_detail_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> {
        return StoreCenterViewModel::class.java
    }

}
