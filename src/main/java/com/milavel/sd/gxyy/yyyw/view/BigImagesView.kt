/*
 * Vertical LinearLayout that rebuilds its children from a list of Image items, inflating one
 * rounded image row for each entry with a non-empty url. Each row is as wide as the screen minus
 * 20dp, and its height keeps the image's width-to-height ratio. Glide then loads the photo into
 * the row, centre-cropped, with the window background colour shown while loading and on error.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.bean.Image
import com.milavel.sd.gxyy.yyyw.utils.GlideApp
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice

class BigImagesView : LinearLayout {

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context?, attributeSet: AttributeSet?, style: Int) : super(
        context,
        attributeSet,
        style
    ) {
        init()
    }

    private fun init() {
        orientation = VERTICAL
    }

    fun setDatas(list: List<Image>) {
        // Old rows are cleared first, so a repeat call replaces the content rather than appending,
        // and an empty list leaves the view empty.
        removeAllViews()
        if (list.isEmpty()) return
        val screenWidth = TDevice.getScreenWidth(context).toInt() - TDevice.dipToPx(context.resources, 20f)
        for (image in list) {
            if (TextUtils.isEmpty(image.url)) continue
            val v = LayoutInflater.from(context).inflate(R.layout.item_list_big_image, null, false)
            val image_view = v.findViewById<RoundedImageView>(R.id.image)!!

            // Height scales with width, e.g. a 1060px row and a 400x300 image give 1060 * 300 /
            // 400 = 795px.
            val picHeight = (screenWidth * image.height * 1F / (image.width * 1F)).toInt()
            val layoutParams = image_view.layoutParams
            layoutParams.width = screenWidth
            layoutParams.height = picHeight
            image_view.layoutParams = layoutParams
            GlideApp.with(context).asBitmap().centerCrop().load(StringUtils.getPhoto(image.url)).override(image.width, image.height).placeholder(R.color.window_background).error(R.color.window_background).into(image_view)
            addView(v)
        }
    }
}
