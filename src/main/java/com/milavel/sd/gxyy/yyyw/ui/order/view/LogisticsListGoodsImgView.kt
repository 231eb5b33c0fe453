/*
 * Builds a horizontal strip of rounded product thumbnails, one inflated image view per good,
 * replacing any previous strip on each setImages call.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsListBean
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class LogisticsListGoodsImgView:LinearLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL

    }

    fun setImages(data: List<LogisticsListBean.Good?>?) {
        // Old thumbnails are cleared before the null check, so passing null leaves the strip
        // empty.
        removeAllViews()
        if (data == null) {
            return
        }
        for (good in data) {
            val roundImg = LayoutInflater.from(context).inflate(R.layout.view_roundimg_80_10, null)
            GlideUtils.loadPhoto(context, roundImg.findViewById(R.id.roundImg),StringUtils.getPhoto(good?.goods_pic),true)
            addView(roundImg)
        }

    }
}
