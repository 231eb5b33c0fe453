/*
 * Runs three merchant requests for the QR scan screen: fetching store details, checking whether a
 * payment code is already bound, and binding it. Each method starts through onLaunch with a
 * request type, makes the VRetrofit call on the IO dispatcher, then hands the response to execute.
 * On success the data goes into the matching LiveData; otherwise onFailure gets the response
 * message, code and that same type.
 */
package com.milavel.sd.gxyy.yyyw.ui.qrcode.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantDetail
import com.milavel.sd.gxyy.yyyw.ui.qrcode.bean.CheckBindResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QrScanViewModel : BaseViewModel() {

    companion object {
        /**
         * Used for both onLaunch and onFailure of the bind check, so its failures stay apart from
         * the TYPE_DEFAULT requests.
         */
        val CHECK_RESP_TYPE = 0x99
    }

    /**
     * 检查商户是否已经绑定收款码
     */
    val checkBindRespData = MutableLiveData<CheckBindResp>()

    /**
     * 绑定收款码
     */
    val bindRespData = MutableLiveData<Any>()

    /**
     * 商户详情
     */
    val merchantDetail = MutableLiveData<MerchantDetail>()

    /**
     * 获取商户详情
     */
    fun getMerchantDetail(id: String, rq: String, sort: String) {
        onLaunch(TYPE_DEFAULT) {
            val response =
                withContext(Dispatchers.IO) { VRetrofit.service.storeDetail(id, rq, sort) }
            execute(response, {
                merchantDetail.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * 检查商户是否已经绑定收款码
     */
    fun checkBindMerchantForCode(code: String) {
        onLaunch(CHECK_RESP_TYPE) {
            val response =
                withContext(Dispatchers.IO) { VRetrofit.service.checkBindMerchantForCode(code) }
            execute(response, {
                checkBindRespData.value = response.data
            }, {
                onFailure(response.msg, response.code, CHECK_RESP_TYPE)
            })
        }
    }

    /**
     * 绑定收款码
     */
    fun bindMerchantReceiveCode(code: String) {
        onLaunch(TYPE_DEFAULT) {
            val response =
                withContext(Dispatchers.IO) { VRetrofit.service.bindMerchantReceiveCode(code) }
            execute(response, {
                // Holds Any, so observers get a success signal but the data is never read here.
                bindRespData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }
}
