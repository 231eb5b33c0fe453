/*
 * Holds a view model and a goods detail response; calling update copies the response's data into
 * the model's detailResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail

internal class GoodViewModelDetailUpdate(private val model: GoodViewModel, private val result: ApiResponse<GoodDetail>) {
    fun update() {
        model.detailResp.value = result.data
    }
}
