/*
 * Lists bank cards for withdrawal and marks one of them as selected. The adapter holds the
 * selected index. On each bind it compares the holder's layout position with that index to show or
 * hide the check mark, then loads the card image and shows a masked card number.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class StoreWithdrawBankListAdapter(data: MutableList<BankCardItem>)
    : BaseQuickAdapter<BankCardItem, BaseViewHolder>(R.layout.item_bank_item_select_list_layout, data) {

    /**
     * Index of the selected row, starting at the first card. Setting it does not refresh any rows,
     * so the caller has to notify the adapter.
     */
    private var currentSelect = 0

    fun getCurrentSelect() = currentSelect
    fun setCurrentSelect (select: Int) {
        currentSelect = select
    }

    override fun convert(holder: BaseViewHolder, item: BankCardItem) {
        if (holder.layoutPosition == currentSelect) {
            holder.setGone(R.id.itemSelectFlagIv, false)
        } else {
            holder.setGone(R.id.itemSelectFlagIv, true)
        }
        GlideUtils.loadPhoto(context, holder.getView(R.id.itemBankImg), StringUtils.getPhoto(item.img), false)
        holder.setText(R.id.itemBankName, item.bname)
        // Only the last three digits are shown. For example, "6222020012345678" becomes
        // "***********678", and a null number leaves only the mask.
        holder.setText(R.id.itemBankNum, "***********"+item.cardNo?.takeLast(3).orEmpty())
    }
}
