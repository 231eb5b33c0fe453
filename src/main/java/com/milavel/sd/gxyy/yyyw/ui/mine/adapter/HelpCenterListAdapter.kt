/*
 * Shows each help-centre question's title as one row in a list.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.HelpCenterItem

/**
 * 帮助中心问题adapter
 */
class HelpCenterListAdapter(data: MutableList<HelpCenterItem>) :
    BaseQuickAdapter<HelpCenterItem, BaseViewHolder>(R.layout.item_help_center_list_layout, data) {

    /**
     * Only the title is bound; no click handling is set up in this adapter.
     */
    override fun convert(holder: BaseViewHolder, item: HelpCenterItem) {
        holder.setText(R.id.itemTitle, item.title)
    }
}
