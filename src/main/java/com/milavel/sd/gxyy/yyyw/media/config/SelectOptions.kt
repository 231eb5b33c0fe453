/*
 * Fixed settings for SelectImageActivity, built with Builder: up to selectCount images, whether to
 * offer the camera, an optional crop size, and the callback that receives the resulting paths. The
 * Builder defaults are one image, no camera, no crop and no callback.
 */
package com.milavel.sd.gxyy.yyyw.media.config

/**
 * 选图参数：数量、是否可拍照、裁剪尺寸与结果回调（图片文件路径）
 */
class SelectOptions private constructor(builder: Builder) {

    val selectCount: Int = builder.selectCount
    val hasCam: Boolean = builder.hasCam
    val cropWidth: Int = builder.cropWidth
    val cropHeight: Int = builder.cropHeight
    val callback: ((List<String>) -> Unit)? = builder.callback

    val isCrop: Boolean
        get() = cropWidth > 0 && cropHeight > 0

    class Builder {
        internal var selectCount = 1
        internal var hasCam = false
        internal var cropWidth = 0
        internal var cropHeight = 0
        internal var callback: ((List<String>) -> Unit)? = null

        fun setSelectCount(selectCount: Int): Builder {
            this.selectCount = selectCount
            return this
        }

        fun setHasCam(hasCam: Boolean): Builder {
            this.hasCam = hasCam
            return this
        }

        fun setCrop(cropWidth: Int, cropHeight: Int): Builder {
            this.cropWidth = cropWidth
            this.cropHeight = cropHeight
            return this
        }

        fun setCallback(callback: (List<String>) -> Unit): Builder {
            this.callback = callback
            return this
        }

        fun build(): SelectOptions = SelectOptions(this)
    }
}
