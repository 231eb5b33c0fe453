/*
 * Carries one goods comment; every field is nullable, and none has a default.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

data class GoodComment(
    var attribute_value: String?, var content: String?,
    var head_img: String?, var id: String?, var is_anonymous: String?,
    var nice: String?, var nickname: String?,
    var count_child: String?, var pic: List<String>?, var spu_id: String?
)
