package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoodViewModel : BaseViewModel() {


    //商品详情
    fun getDetail(id: String) {
        viewModelScope.launch {
            // The request runs on the IO dispatcher; the response is then handled back on the
            // scope's main-thread dispatcher.
            val response: ApiResponse<GoodDetail> = withContext(Dispatchers.IO) {
                VRetrofit.service.getGoodsDetail(id)
            }
            execute(response, success = {
                detailSuccess(response)
            }, failure = {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }
}
