/*
 * Binds each ArticleItem to a row of item_article_list_layout, drawing one highlighted row, hiding
 * the image when pic is null or empty, and showing the video marker only when video_url has text.
 * The highlight is chosen by comparing each holder's layout position with currentItemBg.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class ArticleListAdapter(data: MutableList<ArticleItem>) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(
    R.layout.item_article_list_layout,data) {
    /**
     * -1 matches no position, so no row starts highlighted; every assignment rebinds all rows,
     * which also clears the old highlight.
     */
    var currentItemBg = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: ArticleItem) {
        if (holder.layoutPosition == currentItemBg){
            holder.setBackgroundResource(R.id.articleListItemLayout,R.drawable.rds10_white_f7f6f5_bg)
        }else {
            holder.setBackgroundResource(R.id.articleListItemLayout,R.drawable.rds10_white_bg)
        }
        // A null pic makes the safe call yield null, which is not true, so null and empty both
        // hide the image view.
        if (item.pic?.isNotEmpty() == true){
            GlideUtils.loadPhoto(context, holder.getView(R.id.aeImg) as ImageView,StringUtils.getPhoto(item.pic),false)
            holder.setGone(R.id.aeImg,false)
        }else{
            holder.setGone(R.id.aeImg,true)
        }
        // Hidden when video_url is null or empty.
        holder.setGone(R.id.videoLayout,item.video_url.isNullOrEmpty())
        holder.setText(R.id.aeTitle,item.title)
        holder.setText(R.id.aeAuthor,item.author)
        holder.setText(R.id.aeShowCount,item.click_num)
        holder.setText(R.id.aeComment,item.countComment)
    }
}
