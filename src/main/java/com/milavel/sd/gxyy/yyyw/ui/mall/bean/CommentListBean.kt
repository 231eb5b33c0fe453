/*
 * Wraps a nullable GoodComment list with count_comment and nice kept as strings.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

data class CommentListBean(
    var count_comment: String? = "",
    var list: List<GoodComment>? = listOf(),
    var nice: String? = ""
)
