/*
 * Binds bank card rows with the holder name, the bank name and the last four characters of the
 * card number. The init block registers the delete icon so the adapter's child-click listener
 * receives taps on it.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem

class StoreBankListAdapter(data: MutableList<BankCardItem>) : BaseQuickAdapter<BankCardItem, BaseViewHolder>(R.layout.item_bank_account_list_layout, data) {
    init {
        addChildClickViewIds(R.id.cardDeleteIv)
    }

    override fun convert(holder: BaseViewHolder, item: BankCardItem) {
        holder.setText(R.id.cardUserName, item.uname)
        holder.setText(R.id.cardBankName, item.bname)
        // Takes the final four characters, so "6222001234567890" gives "7890".
        val cardNumber = item.cardNo?.substring(item.cardNo!!.length - 4, item.cardNo!!.length)
        holder.setText(R.id.cardNumberTv, "**** **** **** $cardNumber")
    }
}
