/*
 * Binds one reply under a product comment: the avatar, the display name and the text.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.DetailComment
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class GoodCommentDetailItemAdapter(data: MutableList<DetailComment>) :
    BaseQuickAdapter<DetailComment, BaseViewHolder>(
        R.layout.item_comment_detail_item_layuout,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: DetailComment) {
        // An is_anonymous of "1" shows the default avatar and a fixed anonymous name. Any other
        // value, including null, loads head_img and shows nickname.
        if (item.is_anonymous == "1") {
            holder.setImageResource(R.id.itemCommentHeadImg, R.mipmap.ic_head_default)
        } else {
            GlideUtils.loadPhoto(
                context,
                holder.getView<ImageView>(R.id.itemCommentHeadImg),
                StringUtils.getPhoto(item.head_img),
                false
            )
        }


        holder.setText(
            R.id.itemCommentName,
            if (item.is_anonymous == "1") "匿名用户" else item.nickname
        )
        holder.setText(R.id.itemCommentContent, item.content)

    }
}
