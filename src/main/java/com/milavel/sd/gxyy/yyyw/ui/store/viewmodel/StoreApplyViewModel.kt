/*
 * Fetches a paged list of store application records, one record's detail and the refund reasons,
 * and submits a refund, publishing each result to its own LiveData. Each method runs its service
 * call on Dispatchers.IO inside onLaunch. execute then either sets that method's LiveData from
 * response.data or passes the response's msg and code to onFailure. mPage is the only state kept
 * between calls, and only getApplyList reads or writes it.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreApplyViewModel : BaseViewModel() {

    /**
     * Holds the last page that loaded, so a load-more made before any load asks for page 2.
     */
    var mPage = 1

    val refreshData = MutableLiveData<List<StoreApplyRecordItem>?>()
    val loadMoreData = MutableLiveData<List<StoreApplyRecordItem>?>()
    val applyRecordDetailResp = MutableLiveData<StoreApplyRecordDetail?>()
    val refundReasonsResp = MutableLiveData<List<LabelItem>?>()
    val storeRefundResp = MutableLiveData<Any?>()

    /**
     * A load-more asks for the page after mPage, and any other call starts again at page 1.
     * mPage is updated only once that page has loaded.
     */
    fun getApplyList(isMore: Boolean, status: String) {
        // With mPage at 3, a load-more asks for page 4, and mPage stays 3 until that call
        // succeeds, so a failed load-more repeats the same page next time.
        val page = if (isMore) mPage + 1 else 1
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getStoreApplyList(status,page)
            }
            // Page 1 goes to refreshData and later pages to loadMoreData, so the screen can
            // replace its list or append to it. The check uses the page this request asked for.
            execute(response, success = {
                mPage = page
                if (page == 1) {
                    refreshData.value = response.data
                } else {
                    loadMoreData.value = response.data
                }

            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    fun getApplyDetail(orderSn: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getStoreApplyDetail(orderSn)
            }
            // Each detail call overwrites the previous value, whichever order number it was for.
            execute(response, success = {
                applyRecordDetailResp.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    fun getOrderRefundReasons() {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // The same fixed "2" is passed to orderApplyRefund in storeApplyRefund.
                VRetrofit.service.getOrderRefundReasons("2")
            }
            execute(response, success = {
                refundReasonsResp.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    fun storeApplyRefund(orderSn: String, reason: String, money: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // Reason and money go to the service as the strings given, and whatever data comes
                // back is published as Any?.
                VRetrofit.service.orderApplyRefund(orderSn, "2", reason, money)
            }
            execute(response, success = {
                storeRefundResp.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }
}
