/*
 * Drives the after-sales screens of an order: each public method starts a coroutine through
 * onLaunch, makes one VRetrofit.service call on Dispatchers.IO, and passes the response to execute
 * with a success lambda and a failure lambda. On success the response data is written into the
 * LiveData paired with that call, so UI code observes those fields instead of reading return
 * values. The calls are independent and can run in any order, except the after-sales list, whose
 * page counter mPage carries over between calls to getOrderAfterSalesList. A refresh resets that
 * counter to 1, and a load-more advances it and rolls it back when the request fails.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.order.bean.AfterSaleDetailBean
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ViewModel：售后详情
 *
 * Each request publishes its result to its own LiveData. A failure goes to onFailure with the
 * server's msg and code, and the LiveData is left as it was.
 */
class OrderAfterSalesViewModel : BaseViewModel() {

    val afterSaleDetailResp = MutableLiveData<AfterSaleDetailBean>()
    /**
     * These hold the server payload as Any, and only the success lambdas write them, so an update
     * on one of them means the matching action succeeded.
     */
    val afterSaleCancelResp = MutableLiveData<Any>()
    val afterSaleLogisticsResp = MutableLiveData<Any>()
    val afterSaleDeleteResp = MutableLiveData<Any>()
    val customerServiceApplyResp = MutableLiveData<Any>()

    // 订单申请售后原因列表
    val orderRefundReasonsResp = MutableLiveData<List<LabelItem>>()
    // 订单详情
    val orderDetailResp = MutableLiveData<OrderDetail>()

    // 售后订单列表
    var mPage = 1
    val refreshData = MutableLiveData<List<OrderAfterSalesItem>>()
    val loadMoreData = MutableLiveData<List<OrderAfterSalesItem>>()

    fun customerServiceDetail(number: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            // The blocking request runs on the IO dispatcher, but the .value write after it needs
            // onLaunch's coroutine to resume on the main thread, because MutableLiveData.setValue
            // accepts only main-thread calls.
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceDetail(number)
            }
            execute(response, {
                afterSaleDetailResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun customerServiceCancel(number: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceCancel(number)
            }
            execute(response, {
                afterSaleCancelResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * The number, company and code are forwarded in this same order, so callers must not swap the
     * courier company and the tracking code.
     */
    fun customerServiceSubLogistics(number: String, company: String, code: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceSubLogistics(number, company, code)
            }
            execute(response, {
                afterSaleLogisticsResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * This call takes the after-sales id rather than the number used by the other after-sales
     * calls.
     */
    fun afterSaleDelete(id: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.orderAfterSalesDelete(id)
            }
            execute(response, {
                afterSaleDeleteResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * 客户服务申请
     */
    fun customerServiceApply(
        oid: String,
        type: String,
        apply_num: String,
        reason: String,
        desc: String,
        pic: String,
        telphone: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String
    ) {
        // All sixteen values are Strings and are passed by position, so reordering either this
        // parameter list or the service call sends values to the wrong request fields without a
        // compile error.
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceApply(
                    oid,
                    type,
                    apply_num,
                    reason,
                    desc,
                    pic,
                    telphone,
                    name,
                    phone,
                    province,
                    city,
                    county,
                    address,
                    provinceCode,
                    cityCode,
                    areaCode
                )
            }
            execute(response, {
                customerServiceApplyResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * 查询退款原因列表
     */
    fun getOrderRefundReasons(type: String) {
        // The type argument is passed straight through, and whatever list the server returns
        // replaces the previous reasons in orderRefundReasonsResp.
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getOrderRefundReasons(type)
            }
            execute(response, {
                orderRefundReasonsResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * 查询订单详细接口
     */
    fun getOrderDetail(orderSn: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getOrderDetail(orderSn)
            }
            execute(response, {
                orderDetailResp.value = response.data!!
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * 售后订单列表
     */
    fun getOrderAfterSalesList(isMore: Boolean) {
        // mPage moves before the request starts. For example, if mPage is 3, a load-more sets it
        // to 4; a refresh always sets it to 1, whatever its value was.
        if (isMore) {
            mPage++
        } else {
            mPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            // Only the fetch sits inside the try. A thrown exception undoes the load-more
            // increment first and is then rethrown, so the coroutine still fails with the original
            // error.
            val response = try {
                withContext(Dispatchers.IO) { fetchOrderAfterSalesList() }
            } catch (e: Exception) {
                if (isMore) mPage--
                throw e
            }
            execute(response, {
                dispatchOrderAfterSalesList(response)
            }, {
                // A failed response undoes the increment in the same way as a thrown exception.
                // After 3 → 4 and a failure, mPage returns to 3, so the next load-more asks for
                // page 4 again instead of skipping it.
                if (isMore) mPage--
                reportOrderAfterSalesListFailure(response)
            })
        }
    }

}
