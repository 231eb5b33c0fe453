package com.milavel.sd.gxyy.yyyw.ui.discover.bean

/**
 * description: 文章评论列表
 */

data class ArticleComment(
    var count_num:String?,
    var list:List<ArticleCommentItem>?
)
