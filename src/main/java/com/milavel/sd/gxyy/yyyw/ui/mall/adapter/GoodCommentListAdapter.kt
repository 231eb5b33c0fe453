/*
 * Binds one product comment row with its author, star rating, text, up to three pictures and reply
 * count. When is_anonymous is "1", the default avatar and a fixed anonymous name replace head_img
 * and nickname. Any other value, including null, shows the user's own avatar and name.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.adapter

import android.widget.ImageView
import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.bean.ImgBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodComment
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.PicturesLayout

class GoodCommentListAdapter(data: MutableList<GoodComment>) :
    BaseQuickAdapter<GoodComment, BaseViewHolder>(R.layout.item_good_comment_layout, data) {
    override fun convert(holder: BaseViewHolder, item: GoodComment) {
        if (item.is_anonymous == "1") {
            holder.setText(R.id.itemCommentName, "匿名用户")
            holder.setImageResource(R.id.itemCommentHeadImg, R.mipmap.ic_head_default)
        } else {
            GlideUtils.loadPhoto(
                context,
                holder.getView<ImageView>(R.id.itemCommentHeadImg),
                StringUtils.getPhoto(item.head_img),
                false
            )
            holder.setText(R.id.itemCommentName, item.nickname)
        }
        // A null nice gives zero stars.
        holder.getView<RatingBar>(R.id.itemComentRatinngBar).rating = item.nice?.toFloat() ?: 0F
        holder.setText(R.id.itemCommentContent, item.content)
        val picLayout=holder.getView<PicturesLayout>(R.id.itemCommentPictuerLayout)
        // At most three pictures show, laid out in three columns.
        picLayout.setMaxShow(3);
        picLayout.setColumn(3);
        // Each path goes through StringUtils.getPhoto before wrapping. A null pic list gives an
        // empty list, so no picture shows.
        val hashList = item.pic?.map {
            val imgBean = ImgBean(StringUtils.getPhoto(it))
            imgBean
        }
        picLayout.setImage(hashList ?: listOf())
        // count_child is shown exactly as it is given.
        holder.setText(R.id.childComCount, item.count_child)
    }
}
