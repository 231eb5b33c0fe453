/*
 * Fetches a service's detail, a store's detail and coupon options for a service order, submits
 * that order, and records a browse/collect action, all through VRetrofit.service. Each method
 * takes the same path: onLaunch with TYPE_DEFAULT starts a coroutine, and the request runs on
 * Dispatchers.IO. Then execute either publishes response.data to the matching LiveData field or
 * hands response.msg and response.code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantDetail
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceConfigOrder
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail
import com.milavel.sd.gxyy.yyyw.ui.home.bean.ServiceConfigCouponBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MerchantServiceViewModel : BaseViewModel() {

    /**
     * Written only by getServiceDetail; observers get each newly loaded detail.
     */
    val serviceDetail = MutableLiveData<MerchantServiceDetail>()

    val merchantDetail = MutableLiveData<MerchantDetail>()

    val serviceConfigOrderResp = MutableLiveData<MerchantServiceConfigOrder>()

    /**
     * Typed Any because the browse/collect response body is only passed on, never read here.
     */
    val browseAndCollectResp = MutableLiveData<Any>()

    val serviceConfigCouponBeanResp = MutableLiveData<ServiceConfigCouponBean>()

    /**
     * 服务详情
     */
    fun getServiceDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            // The call runs on the IO dispatcher, and the coroutine then resumes in onLaunch's
            // context. Assigning value rather than using postValue there needs the main thread.
            val response = withContext(Dispatchers.IO){
                VRetrofit.service.serviceDetail(id)
            }
            execute(
                response, {
                    serviceDetail.value = response.data
                }, {
                    onFailure(response.msg, response.code, TYPE_DEFAULT)
                }
            )
        }
    }

    /**
     * Forwards id, rq and sort unchanged to storeDetail, and the result goes to merchantDetail.
     */
    fun getMerchantDetail(id: String, rq: String, sort: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO){
                VRetrofit.service.storeDetail(id, rq, sort)
            }
            execute(
                response, {
                    merchantDetail.value = response.data
                }, {
                    onFailure(response.msg, response.code, TYPE_DEFAULT)
                }
            )
        }
    }

    /**
     * 提交服务订单
     */
    fun configServiceOrder(
        id: String,
        price: String,
        num: String,
        phone: String,
        couponId: String,
        storeCouponId: String
    ) {
        // All six strings, including both coupon ids, go to storeConfigOrder in this order
        // unchanged, and nothing here checks for empty values.
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO){
                VRetrofit.service.storeConfigOrder(
                    id,
                    price,
                    num,
                    phone,
                    couponId,
                    storeCouponId
                )
            }
            execute(
                response, {
                    serviceConfigOrderResp.value = response.data
                }, {
                    onFailure(response.msg, response.code, TYPE_DEFAULT)
                }
            )
        }
    }

    fun browseAndCollect(sid: String,type: String,source: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO){
                VRetrofit.service.browseAndCollect(sid,type,source)
            }
            execute(response, {
                browseAndCollectResp.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }

    /**
     * Takes the same id, price and num as configServiceOrder, plus two coupon ids, and forwards
     * them all to serviceOrderCoupon.
     */
    fun getServiceConfigCoupon(
        id: String,
        price: String,
        num: String,
        cid: String,
        cid1: String,
    ) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO){
                VRetrofit.service.serviceOrderCoupon(id, price, num, cid, cid1)
            }
            // On failure nothing is written to serviceConfigCouponBeanResp, so observers keep the
            // previous coupon result.
            execute(response, {
                serviceConfigCouponBeanResp.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }
}
