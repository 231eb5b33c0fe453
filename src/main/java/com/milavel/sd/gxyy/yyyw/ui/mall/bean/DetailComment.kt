/*
 * Holds one comment record as nine nullable string fields, each defaulting to empty, so callers
 * must parse any numeric value.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

data class DetailComment(
    var comment_id: String? = "",
    var content: String? = "",
    var head_img: String? = "",
    var id: String? = "",
    var is_anonymous: String? = "",
    var nice: String? = "",
    var nickname: String? = "",
    var pid: String? = "",
    var spu_id: String? = ""
)
