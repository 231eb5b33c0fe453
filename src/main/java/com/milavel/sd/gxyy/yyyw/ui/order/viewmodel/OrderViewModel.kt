/*
 * Holds the state for order screens: detail, cancel, delete, refund, receipt, change acceptance,
 * repurchase, reviews, an offline doctor application and a paged order list. Each public method
 * starts its work through onLaunch with TYPE_DEFAULT. It either passes the arguments to a helper,
 * sometimes together with this view model, or makes the request inline. The inline requests
 * publish into the MutableLiveData fields declared at the top. The order list also depends on the
 * mPage counter, which getOrderList sets before it launches.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.SureOrderResp
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderBuyAgain
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderViewModel : BaseViewModel() {


    val orderDetailResp = MutableLiveData<OrderDetail>()

    val orderCancelResp = MutableLiveData<Any>()

    val orderDeleteResp = MutableLiveData<Any>()

    val orderRefundReasonsResp = MutableLiveData<List<LabelItem>>()

    val orderRefundResp = MutableLiveData<Any>()

    val orderConfirmReceiptResp = MutableLiveData<Any>()

    val orderAcceptChangeResp = MutableLiveData<Any>()

    val orderBuyAgainResp = MutableLiveData<OrderBuyAgain>()

    val orderCommentLabels = MutableLiveData<List<LabelItem>>()

    val orderEvaluateResp= MutableLiveData<Any>()

    val applyOfflineData=MutableLiveData<SureOrderResp>()
    fun getOrderDetail(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            getOrderDetailRequest(orderSn,this@OrderViewModel)
        }
    }

    fun orderCancel(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            orderCancelFlow(orderSn)
        }
    }
    fun orderDelete(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            orderDeleteFlow(orderSn)
        }
    }


    fun orderConfirmReceipt(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            orderConfirmReceiptFlow(orderSn)
        }
    }


    fun orderApplyRefund(orderSn: String,reason: String) {
        onLaunch(TYPE_DEFAULT) {
            runOrderApplyRefund(orderSn,reason)
        }
    }


    fun getOrderRefundReasons(type: String) {
        onLaunch(TYPE_DEFAULT) {
            getOrderRefundReasonsBlock(type,this@OrderViewModel)
        }
    }
    fun orderAcceptChange(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            orderAcceptChangeBlock(orderSn,this@OrderViewModel)
        }
    }

    fun orderBuyAgain(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            runOrderBuyAgain(orderSn)
        }
    }

    fun getOrderCommentLabels(type: String) {
        onLaunch(TYPE_DEFAULT) {
            // The network call runs on Dispatchers.IO. After withContext returns, the code is back
            // on the coroutine's own dispatcher, not on IO, when the LiveData value is set.
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.getOrderCommentLabels(type)
            }
            // execute receives the response with two lambdas: a success lambda that publishes
            // result.data, and a failure lambda that forwards result.msg and result.code to
            // onFailure with TYPE_DEFAULT.
            execute(
                result,
                {
                    orderCommentLabels.value = result.data
                },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) })
        }
    }

    fun orderEvaluate(orderSn: String,content: String,pic: String,isAnonymous: String, star1: String, star2: String, star3: String,oid: String="") {
        onLaunch(TYPE_DEFAULT) {
            // oid is passed second, ahead of content, even though it is last in this method's
            // parameter list. Callers that omit it send its default.
            orderEvaluateRequest(orderSn,oid,content,pic,isAnonymous,star1, star2, star3)
        }
    }
    fun applyDoctorOffline(did: String, smid: String) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.applyDoctorOffline(did,smid,"")
            }
            execute(
                result,
                {
                    applyOfflineData.value = result.data
                },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) })
        }
    }

    /**
     * The current page of the order list, starting at 1.
     */
    var mPage = 1
    val refreshData = MutableLiveData<List<OrderItem>>()
    val loadMoreData = MutableLiveData<List<OrderItem>>()
    fun getOrderList(isMore:  Boolean, status: String) {
        // A refresh resets the page to 1 and a load-more advances it before the request launches.
        // Two quick load-more calls after a refresh therefore leave mPage at 3, even if neither
        // request has finished.
        if (true == isMore) {
            mPage++
        } else {
            mPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            getOrderListBlock(status,this@OrderViewModel)
        }
    }



}
