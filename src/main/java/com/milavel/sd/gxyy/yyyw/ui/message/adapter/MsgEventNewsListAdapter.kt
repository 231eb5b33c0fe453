/*
 * Binds each MessageItem into one row: a date from add_time, an image from pic, title and intro
 * text, and a status icon. The base adapter calls convert for each bound position, so each row is
 * rebuilt from its item alone.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.message.bean.MessageItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class MsgEventNewsListAdapter(data: MutableList<MessageItem>) :  BaseQuickAdapter<MessageItem,BaseViewHolder>(R.layout.item_msg_event_news_list_layout, data){
    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        // A null add_time is formatted as 0L; a non-numeric string makes toLong throw.
        holder.setText(R.id.itemDateTime, StringUtils.dstampToDateN(if(item.add_time==null) 0L else item.add_time!!.toLong()))
        GlideUtils.loadPhotoXY(context, holder.getView<ImageView>(R.id.itemImg), StringUtils.getPhoto(item.pic), true)
        holder.setText(R.id.itemTitle, item.title)
        holder.setText(R.id.itemDesc, item.intro)
        val status = item.status
        // Status "1" and "2" each pick their own icon; any other value, null included, falls to
        // the last icon.
        if ("1" == status) {
            holder.setImageResource(R.id.itemStateImg, R.mipmap.ic_msg_event_news_unstart)
        } else if ("2" == status) {
            holder.setImageResource(R.id.itemStateImg, R.mipmap.ic_msg_event_news_processing)
        } else {
            holder.setImageResource(R.id.itemStateImg, R.mipmap.ic_msg_event_news_over)
        }
    }
}
