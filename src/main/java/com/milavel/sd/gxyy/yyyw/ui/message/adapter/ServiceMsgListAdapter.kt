/*
 * Fills a row with the add_time date, title and intro, and shows or hides the readFlagPoint view
 * by status.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.message.bean.MessageItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class ServiceMsgListAdapter(data: MutableList<MessageItem>) :  BaseQuickAdapter<MessageItem,BaseViewHolder>(R.layout.item_service_msg_layout, data){
    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        // A null add_time is formatted as 0L; a non-numeric value makes toLong throw.
        holder.setText(R.id.itemDateTime, StringUtils.dstampToDateN(if(item.add_time==null) 0L else item.add_time!!.toLong()))
        holder.setText(R.id.itemName, item.title)
        holder.setText(R.id.itemDesc, item.intro)
        // setGone(true) hides the point only when status is exactly "1"; null or any other value
        // leaves it visible.
        if ("1" == item.status) {
            holder.setGone(R.id.readFlagPoint,  true)
        } else {
            holder.setGone(R.id.readFlagPoint,  false)
        }
    }
}
