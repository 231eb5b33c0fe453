package com.milavel.sd.gxyy.yyyw.ui.discover.bean

/**
 * description: 文章评论item
 */

data class ArticleCommentItem(
    var add_time:String? = "",
    var address:String?="",
    var aid:String? = "",
    var city:String? = "",
    var comment_id:String? = "",
    var content:String? = "",
    var countComment:String?="",
    var head_image:String? = "",
    var id:String? = "",
    var is_anonymity:String? = "",
    var is_dianzan:String? = "",
    var huifu:String? = "",
    var pid:String? = "",
    var province:String? = "",
    var thumbs_num:String? = "",
    var uname:String? = "",
    var x_position:String? = "",
    var y_position:String? = ""
)
