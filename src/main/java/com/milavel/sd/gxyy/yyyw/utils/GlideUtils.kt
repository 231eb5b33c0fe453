/*
 * Loads images into ImageViews through the generated GlideApp API; each loader passes the url
 * through StringUtils.getPhoto and shows icon_default_img as placeholder and on error. The loaders
 * differ in decode type (bitmap or GIF), in scaling (center crop, fit center or none) and in the
 * transform they request when isRadius is true, a 16-pixel RoundedCorners.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.milavel.sd.gxyy.yyyw.R

object GlideUtils {

    fun loadPhoto(context: Context, imageView: ImageView, url: String?, isRadius: Boolean) {
        val requestOptions = RoundedCorners(16)

        val cBitmapRequest = GlideApp.with(context).asBitmap().load(StringUtils.getPhoto(url)).error(R.mipmap.icon_default_img).
                placeholder(R.mipmap.icon_default_img).centerCrop()

        // CenterCrop is passed together with RoundedCorners because transform replaces the earlier
        // centerCrop, so rounding alone would drop the crop.
        if (isRadius){
            cBitmapRequest.transform(CenterCrop(), requestOptions)
        }

        cBitmapRequest.into(imageView)
    }

    /**
     * No crop or fit is set, so scaling is left to the ImageView's own scaleType; isRadius
     * defaults to false.
     */
    fun loadPhotoXY(context: Context, imageView: ImageView, url: String?, isRadius: Boolean = false) {
        val requestOptions = RoundedCorners(16)

        val cBitmapRequest = GlideApp.with(context).asBitmap().load(StringUtils.getPhoto(url)).error(R.mipmap.icon_default_img).
                placeholder(R.mipmap.icon_default_img)

        if (isRadius){
            cBitmapRequest.transform(requestOptions)
        }

        cBitmapRequest.into(imageView)
    }

    /**
     * fit center，不裁剪
     */
    fun loadPhoto_1(context: Context, imageView: ImageView, url: String?, isRadius: Boolean) {
        val requestOptions = RoundedCorners(16)

        val cBitmapRequest = GlideApp.with(context).asBitmap().load(StringUtils.getPhoto(url)).error(R.mipmap.icon_default_img).
                placeholder(R.mipmap.icon_default_img).fitCenter()

        if (isRadius){
            // FitCenter comes first so the corners are rounded on the fitted, uncropped bitmap.
            cBitmapRequest.transform(FitCenter(), requestOptions)
        }

        cBitmapRequest.into(imageView)
    }

    /**
     * Same flow as loadPhoto, but it decodes an animated GIF instead of a bitmap.
     */
    fun loadGif(context: Context, imageView: ImageView, url: String?, isRadius: Boolean) {
        val requestOptions = RoundedCorners(16)

        val cBitmapRequest = GlideApp.with(context).asGif().load(StringUtils.getPhoto(url)).error(R.mipmap.icon_default_img).placeholder(R.mipmap.icon_default_img).centerCrop()

        if (isRadius){
            cBitmapRequest.transform(CenterCrop(), requestOptions)
        }

        cBitmapRequest.into(imageView)
    }

}
