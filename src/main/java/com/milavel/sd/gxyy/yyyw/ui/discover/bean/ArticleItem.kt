/*
 * Holds one article list entry as nullable strings defaulting to empty; unlike ArticleDetail, it
 * adds uc_id and is not Serializable.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.bean

data class ArticleItem(
    var author: String? = "",
    var click_num: String? = "",
    var countComment: String? = "",
    var id: String? = "",
    var name: String? = "",
    var uc_id: String? = "",
    var pic: String? = "",
    var tid: String? = "",
    var title: String? = "",
    var video_url: String? = ""
)
