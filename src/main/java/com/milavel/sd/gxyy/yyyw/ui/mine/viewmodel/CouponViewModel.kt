/*
 * Loads coupon, order, cart and merchant service data and publishes each result into its own
 * LiveData. Every public method follows one path: onLaunch with TYPE_DEFAULT, a network call
 * inside withContext(Dispatchers.IO), then execute with two lambdas. The first lambda stores
 * response.data in the matching LiveData, and the second passes response.msg and response.code to
 * onFailure. The LiveData is set after withContext returns, so it runs in onLaunch's coroutine
 * context, not on Dispatchers.IO. The coupon list also keeps its page number in mPage, which
 * getData updates before it starts the request.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartAvailableCouponBean
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponDetail
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CouponViewModel : BaseViewModel() {

    val detailResp = MutableLiveData<CouponDetail>()
    /**
     * Holds the write-off result; its type is Any, so observers get the data only as Any.
     */
    val offCodeResp = MutableLiveData<Any>()
    val serviceDetail = MutableLiveData<MerchantServiceDetail>()
    val orderDetailResp = MutableLiveData<OrderDetail>()
    val couponsAvailableResp = MutableLiveData<List<CouponsAvailableItem>>()
    /**
     * Holds the result of getCoupon, also typed as Any.
     */
    val getCouponResp = MutableLiveData<Any>()
    val cartAvailableCouponResp = MutableLiveData<CartAvailableCouponBean>()

    /**
     * The ids string goes unchanged to getCartCoupon, so any joining of several ids must be done
     * by the caller.
     */
    fun getCartCoupon(ids: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getCartCoupon(ids)
            }
            execute(response, {
                cartAvailableCouponResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    fun getOrderDetail(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getOrderDetail(orderSn)
            }
            execute(response, {
                orderDetailResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    fun getCoupon(ids: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getCoupon(ids)
            }
            execute(response, {
                getCouponResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * The two arguments reach fetchCouponsAvailable in reverse order, with isGood before mId.
     */
    fun getCouponsAvailable(mId: String, isGood: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                fetchCouponsAvailable(isGood, mId)
            }
            execute(response, {
                couponsAvailableResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * The type and id strings both go to fetchCouponDetail, and the result lands in detailResp.
     */
    fun getDetail(type: String, id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                fetchCouponDetail(type, id)
            }
            execute(response, {
                detailResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    fun getServiceDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                fetchServiceDetail(id)
            }
            execute(response, {
                serviceDetail.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * On success offCodeResp gets the returned data, so observers can treat each new value as a
     * completed write-off.
     */
    fun couponWriteOffCode(type: String, id: String, code: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.couponWriteOffCode(type, id, code)
            }
            execute(response, {
                offCodeResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * The current page starts at 1; it is public and mutable, so outside code can change it
     * between calls.
     */
    var mPage = 1
    val refreshData = MutableLiveData<List<CouponItem>>()
    val loadMoreData = MutableLiveData<List<CouponItem>>()

    fun getData(isMore: Boolean, status: String, cType: String = "") {
        // For example, the calls getData(false), getData(true), getData(true) give mPage values of
        // 1, 2 and 3. The success branch checks mPage when the response arrives, not when the call
        // was made.
        if (isMore) mPage++ else mPage = 1
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                fetchCouponList(status, cType)
            }
            execute(response, {
                // the first page replaces the list, later pages are appended
                if (mPage == 1) refreshData.value = response.data else loadMoreData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }
}
