/*
 * Copies a star response's data into giveStarResp on the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal fun DiscoverViewModel.applyGiveStarResult(result: ApiResponse<Any>) {
    giveStarResp.value = result.data
}
