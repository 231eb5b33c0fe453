/*
 * Fills a row from a MessageItem with the formatted add_time, title and intro; status and pic are
 * not read here.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.message.bean.MessageItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class SystemMsgListAdapter(data: MutableList<MessageItem>) :  BaseQuickAdapter<MessageItem,BaseViewHolder>(R.layout.item_system_msg_list_layout, data){
    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        // A null add_time is passed as 0L; a non-numeric string makes toLong throw.
        holder.setText(R.id.itemDateTime, StringUtils.dstampToDateN(if(item.add_time==null) 0L else item.add_time!!.toLong()))
        holder.setText(R.id.itemName, item.title)
        holder.setText(R.id.itemDesc, item.intro)
    }
}
