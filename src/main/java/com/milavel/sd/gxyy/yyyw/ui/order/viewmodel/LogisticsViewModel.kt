/*
 * Loads an order's logistics list by order number, and one shipment's detail by logistics id,
 * publishing each result through its own LiveData. Both requests run the service call on the IO
 * dispatcher, then hand the response to execute with two lambdas: success stores the data, and
 * failure passes the response's msg and code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsDetailBean
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//物流ViewModel
class LogisticsViewModel:BaseViewModel(){

    /*获取物流信息*/
    val logisticsList = MutableLiveData<LogisticsListBean>()

    /*获取快递详情*/
    val logisticsDetail = MutableLiveData<LogisticsDetailBean>()

    //获取物流信息
    fun getOrderLogisticsIndex(orderSn:String) {
        onLaunch(TYPE_DEFAULT){
            // withContext suspends until the Retrofit call returns on Dispatchers.IO, so the
            // launching thread isn't blocked.
            val response=withContext(Dispatchers.IO){
                VRetrofit.service.logisticsIndex(orderSn)
            }
            // LiveData.setValue must run on the main thread, so the value is assigned here after
            // withContext returns rather than inside the IO block.
            execute(response, success = {
                logisticsList.value=response.data!!
            }, failure = {
                onFailure(response.msg,response.code,TYPE_DEFAULT)
            })
        }
    }

    //获取快递详情
    fun getLogisticsDetail(logisticsId:String) {
        onLaunch(TYPE_DEFAULT){
            val response=withContext(Dispatchers.IO){
                VRetrofit.service.logisticsDetail(logisticsId)
            }
            // The detail uses its own LiveData, so loading a shipment's detail never replaces the
            // list that observers see.
            execute(response, success = {
                logisticsDetail.value=response.data!!
            }, failure = {
                onFailure(response.msg,response.code,TYPE_DEFAULT)
            })
        }
    }
}
