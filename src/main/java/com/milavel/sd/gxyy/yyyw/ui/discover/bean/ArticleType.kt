/*
 * Holds an article category; no field has a default, so each must be passed, null allowed.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.bean

data class ArticleType(
    var add_time: String?,
    var id: String?,
    var name: String?,
    var sort: String?
)
