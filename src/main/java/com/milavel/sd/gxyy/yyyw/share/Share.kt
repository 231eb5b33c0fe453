package com.milavel.sd.gxyy.yyyw.share

import android.graphics.Bitmap

/**
 * 分享内容：a web page with its title, description and thumbnail.
 */
class Share {
    var appName: String? = null
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var thumbBitmap: Bitmap? = null
    var url: String? = null
}
