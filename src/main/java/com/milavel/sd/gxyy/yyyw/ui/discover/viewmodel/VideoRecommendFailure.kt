/*
 * Reports a failed video-recommend response to the view model, passing its message and code with
 * the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem

fun videoRecommendFailure(model: DiscoverViewModel, response: ApiResponse<List<ArticleItem>>) =
    model.onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
