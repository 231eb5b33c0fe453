package com.milavel.sd.gxyy.yyyw.ui.search.bean

data class SearchHot(
        var id: String?,
        var name: String?
)
