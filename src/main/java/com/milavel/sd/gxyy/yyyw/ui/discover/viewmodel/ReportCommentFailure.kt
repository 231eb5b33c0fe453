/*
 * Forwards a comment response's msg and code to onFailure, tagged BaseViewModel.TYPE_DEFAULT, for
 * the failure path of loadComments.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleComment

internal fun DiscoverViewModel.reportCommentFailure(result: ApiResponse<ArticleComment>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
