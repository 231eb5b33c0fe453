/*
 * Binds each ArticleCommentItem to a row of item_comment_list_layout, showing the avatar and
 * nickname, the like icon and count, the comment text, the address and the reply count. The more
 * icon and the approve view are registered as child click views, so taps on them reach the host
 * through the adapter's child click listener rather than the row click.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleCommentItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft

class ArticleCommentListAdapter(data: MutableList<ArticleCommentItem>) : BaseQuickAdapter<ArticleCommentItem,BaseViewHolder>(R.layout.item_comment_list_layout,data) {
    init {
        addChildClickViewIds(R.id.itemMoreIv)
        addChildClickViewIds(R.id.itemApprove)
    }
    override fun convert(holder: BaseViewHolder, item: ArticleCommentItem) {
        // Only the exact string "1" hides the author behind the default avatar and a fixed
        // anonymous name; any other value, null included, loads head_image and shows uname.
        if (item.is_anonymity == "1"){
            holder.setImageResource(R.id.cImg,R.mipmap.ic_head_default)
            holder.setText(R.id.nickName,"匿名用户")
        }else{
            GlideUtils.loadPhoto(context,holder.getView(R.id.cImg) as ImageView,
                StringUtils.getPhoto(item.head_image),false)
            holder.setText(R.id.nickName,item.uname)
        }
        val itemApprove = holder.getView<TextView>(R.id.itemApprove)
        // "1" selects the approved icon; any other value, null included, shows the plain approve
        // icon.
        if (item.is_dianzan == "1"){
            itemApprove.setDrawableLeft(R.mipmap.ic_item_approved)
        }else{
            itemApprove.setDrawableLeft(R.mipmap.ic_item_approve)
        }
        itemApprove.text = item.thumbs_num
        // Only a pid of exactly "0" shows the content alone; any other pid puts huifu and a space
        // in front of it.
        if (item.pid == "0"){
            holder.setText(R.id.commentContent,item.content)
        }else{
            holder.setText(R.id.commentContent,item.huifu+" "+item.content)
        }
        holder.setText(R.id.commentAds,item.address)
        holder.setText(R.id.replyCount,item.countComment)
    }
}
