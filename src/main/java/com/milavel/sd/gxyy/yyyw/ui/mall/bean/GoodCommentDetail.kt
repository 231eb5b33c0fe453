/*
 * Carries a comment together with its DetailComment list.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

/**
 * Defaults allow a no-argument constructor, yet every field still accepts null.
 */
data class GoodCommentDetail(
    var attribute_value: String? = "", var content: String? = "",
    var detail: List<DetailComment>? = emptyList(), var head_img: String? = "", var id: String? = "",
    var is_anonymous: String? = "",
    var nice: String? = "", var nickname: String? = "",
    var pic: List<String>? = emptyList(), var spu_id: String? = ""
)
