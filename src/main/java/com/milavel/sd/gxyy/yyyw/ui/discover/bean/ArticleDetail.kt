/*
 * Holds an article's detail as nullable string fields, each defaulting to an empty string rather
 * than null when omitted.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.bean

import java.io.Serializable

/**
 * Serializable lets a whole instance pass through Java object serialization, so any added field
 * must also be serializable.
 */
data class ArticleDetail(
    var author: String? = "",
    var click_num: String? = "",
    var countComment: String? = "",//评论
    var id: String? =  "",//文章id
    var name: String? = "",
    var pic: String? = "", //图片
    var add_time: String? = "",//时间
    var collection_status: String? = "",
    var tid: String? = "",
    var title: String? = "",// 标题
    var h5_link: String? = "",
    var detailUrl: String? = "",
    var video_url: String? = ""//视频
) : Serializable
