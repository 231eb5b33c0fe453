/*
 * Runs payment, order-balance and SMS requests and publishes each response body to its own
 * LiveData field. Every method follows one pattern: onLaunch starts the work under a request-type
 * tag, the VRetrofit.service call runs on Dispatchers.IO, and execute then picks either a success
 * lambda that stores result.data or a failure lambda that passes result.msg and result.code to
 * onFailure with that same tag.
 */
package com.milavel.sd.gxyy.yyyw.pay.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.pay.bean.OrderCashInfo
import com.milavel.sd.gxyy.yyyw.pay.bean.WechatResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class PayViewModel : BaseViewModel() {
    /**
     * Request-type tags given to onLaunch and onFailure; the WeChat and Ali calls each use their
     * own tag, while the order and SMS calls all share TYPE_DEFAULT, so their failures carry the
     * same tag.
     */
    companion object {
        val TYPE_APPLY_PAY = 1
        val TYPE_WECHAT_PAY = 2
        val TYPE_ALI_PAY = 3
    }

    val wechatPayData = MutableLiveData<WechatResult>()
    val aliPayData = MutableLiveData<String>()
    /**
     * Declared nullable, unlike the other typed fields, so observers must handle a null
     * OrderCashInfo.
     */
    val orderCashInfoResp = MutableLiveData<OrderCashInfo?>()
    val orderUseCashResp = MutableLiveData<Any>()
    val orderBalanceOrderPayResp = MutableLiveData<Any>()
    val sms = MutableLiveData<Any?>()

    fun wechatPay(file: MultipartBody) {
        onLaunch(TYPE_WECHAT_PAY) {
            val result =
                withContext(Dispatchers.IO) { VRetrofit.service.wechatPay(file) }
            // execute only runs after the request finishes, because withContext suspends until the
            // IO block returns; the LiveData write then happens on the coroutine's own dispatcher
            // rather than on IO.
            execute(
                result,
                { wechatPayData.value = result.data },
                { onFailure(result.msg, result.code, TYPE_WECHAT_PAY) })
        }
    }

    fun aliPay(file: MultipartBody) {
        onLaunch(TYPE_ALI_PAY) {
            val result =
                withContext(Dispatchers.IO) { VRetrofit.service.aliPay(file) }
            execute(
                result,
                { aliPayData.value = result.data },
                { onFailure(result.msg, result.code, TYPE_ALI_PAY) })
        }
    }


    fun getOrderCashInfo(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            val result =
                withContext(Dispatchers.IO) { VRetrofit.service.getCashInfo(orderSn) }
            execute(
                result,
                { orderCashInfoResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) })
        }
    }

    /**
     * 消耗余额
     */
    fun orderUseCash(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            val result =
                withContext(Dispatchers.IO) { VRetrofit.service.orderUseCash(orderSn) }
            execute(
                result,
                { orderUseCashResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) })
        }
    }

    /**
     * 余额支付 带验证码
     */
    fun orderBalanceOrderPay(orderSn: String, code: String) {
        onLaunch(TYPE_DEFAULT) {
            val result =
                withContext(Dispatchers.IO) { VRetrofit.service.orderBalanceOrderPay(orderSn, code) }
            execute(
                result,
                { orderBalanceOrderPayResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) })
        }
    }


    /**
     * 短信
     */
    fun sms(phone: String) {
        onLaunch(TYPE_DEFAULT) {
            val result =
                withContext(Dispatchers.IO) { VRetrofit.service.sendSMS(phone, 21) }
            execute(result, { sms.value = result.data }, { onFailure(result.msg, result.code, TYPE_DEFAULT) })
        }
    }
}
