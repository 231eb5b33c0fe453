/*
 * Holds an image path and an optional video address; an empty video means a plain image.
 */
package com.milavel.sd.gxyy.yyyw.bean

import java.io.Serializable

/**
 * 图片（或视频的封面图 + 视频地址）
 */
data class ImgBean(var path: String, var video: String = "") : Serializable {

    fun getPicUrl(): String = path

    fun getVideoUrl(): String = video

    fun isVideo(): Boolean = video.isNotEmpty()
}
