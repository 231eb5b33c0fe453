/*
 * Drives the store-center screens: each public method launches a coroutine through onLaunch, asks
 * StoreCenterRepo or AccountRepo for one endpoint and publishes the outcome into a matching
 * MutableLiveData that the UI observes. Responses arrive as ApiSuccessResponse, ApiEmptyResponse
 * or ApiFailResponse; some methods branch on these with when, others hand the result to execute
 * with a success and a failure handler. Submit-style calls turn an empty body into an
 * ApiSuccessResponse and report failures with showToast. The two paged lists keep a page counter
 * here, move it before each request and move it back when a page yields nothing.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.bean.ApiEmptyResponse
import com.milavel.sd.gxyy.yyyw.net.bean.ApiFailResponse
import com.milavel.sd.gxyy.yyyw.net.bean.ApiSuccessResponse
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.account.repo.AccountRepo
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineCashDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineReceiveRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreBillFlowItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.repo.StoreCenterRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreCenterViewModel : BaseViewModel() {

    /**
     * Holds the refund reason labels; the failure handler passed to execute is empty, so observers
     * keep whatever list they last received.
     */
    val refundReasonsResp = MutableLiveData<List<LabelItem>?>()
    fun getOrderRefundReasons(){
        onLaunch(TYPE_DEFAULT){
            // The repository call runs on the IO dispatcher, and withContext resumes in the
            // launching context before the LiveData is set.
            val result = withContext(Dispatchers.IO){
                StoreCenterRepo.getOrderRefundReasons()
            }
            execute(result,{refundReasonsResp.value = result.data},{})
        }
    }



    /**
     * Receives an ApiSuccessResponse built from true plus the server's msg and code when the
     * refund request returns an empty body; failures post nothing and show a toast instead.
     */
    val storeRefundResp = MutableLiveData<Any?>()
    fun storeApplyRefund(orderSn: String,reason:String,money:String){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.storeRefund(orderSn,reason,money)
            // Only the empty and fail outcomes have branches, so a response of any other type
            // leaves storeRefundResp unchanged and shows nothing.
            when (res) {
                is ApiEmptyResponse -> {
                    storeRefundResp.value = ApiSuccessResponse(true,res.msg,res.code)
                }
                is ApiFailResponse -> {
                    showToast("申请退款失败:" + res.errorMsg)
                }
            }
        }
    }



    val storeSettleResp = MutableLiveData<Any?>()
    /**
     * All fourteen fields are passed to the repository in the same order; callers may leave out
     * intro and take its default.
     */
    fun storeSettle(name: String, short_name: String, phone: String, link_man: String, remarks_info: String, business_hours: String, address: String, jd: String, wd: String, pic: String,
                            province: String,city: String,area: String,intro: String = ""){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.storeSettle(name, short_name, phone, link_man, remarks_info, business_hours, address, jd, wd, pic,province, city, area, intro)
            when (res) {
                is ApiEmptyResponse -> {
                    // As with refunds, an empty body counts as success and is wrapped so observers
                    // get a non-null value.
                    storeSettleResp.value = ApiSuccessResponse(true,res.msg,res.code)
                }
                is ApiFailResponse -> {
                    showToast("申请入驻失败:" + res.errorMsg)
                }
            }
        }
    }



    val storeSettleCancelResp = MutableLiveData<Any?>()
    fun cancelSettledReq(){
        onLaunch(TYPE_DEFAULT){
            val result = withContext(Dispatchers.IO){
                StoreCenterRepo.cancelSettleRequest()
            }
            // Unlike the other execute calls, the failure handler posts the whole result object
            // rather than its data, so observers of this Any? stream must check the type of what
            // arrives.
            execute(result,{storeSettleCancelResp.value = result.data},{storeSettleCancelResp.value = result})
        }
    }



    val storeCenterResp = MutableLiveData<StoreCenterBean?>()
    fun getStoreCenterData(){
        onLaunch(TYPE_DEFAULT){
            val result = withContext(Dispatchers.IO){
                StoreCenterRepo.getStoreCenterData()
            }
            // A failed load posts null, so the screen can tell a failure apart from receiving no
            // update at all.
            execute(result,{storeCenterResp.value = result.data},{storeCenterResp.value = null})
        }
    }



    val userInfoResp = MutableLiveData<User?>()
    fun getUserInfo(){
        onLaunch(TYPE_DEFAULT){
            val result = withContext(Dispatchers.IO){
                AccountRepo.getUserInfo()
            }
            // Failure posts nothing here, leaving any earlier user in place.
            execute(result,{userInfoResp.value = result.data},{})
        }
    }



    /**
     * Page of the last requested code-close record page; it starts at 1 and changes both before a
     * request and after an empty or failed one.
     */
    var offCodeRecordPage = 1
    val offCodeRecordRefresh:MutableLiveData<List<CodeCloseRecordItem>?> = MutableLiveData()
    /**
     * Page 1 results go to the refresh stream and later pages to load-more, so observers can
     * replace or append accordingly.
     */
    val offCodeRecordLoadMore:MutableLiveData<List<CodeCloseRecordItem>?> = MutableLiveData()
    fun getOffCodeRecord(isMore: Boolean, source: String, sTime: String, eTime: String) {
        // The counter moves before the coroutine starts: isMore false restarts at page 1, isMore
        // true asks for the next page.
        if (isMore) {
            offCodeRecordPage++
        } else {
            offCodeRecordPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            // p keeps the page this request was sent for, since offCodeRecordPage may change again
            // before the response arrives.
            val p = offCodeRecordPage
            val res = StoreCenterRepo.getOffCodeRecord(source, sTime,eTime, p)
            when (res) {
                is ApiSuccessResponse -> {
                    // Example: counter at 2, load more sends p = 3; an empty list steps the
                    // counter back to 2 and posts an empty list to load-more, so the next
                    // load-more asks for page 3 again.
                    if (res.data.list.isNullOrEmpty()){
                        // nothing more to load, step the page back
                        if (p>1) offCodeRecordPage -= 1
                        (if (p == 1) offCodeRecordRefresh else offCodeRecordLoadMore).value = arrayListOf()
                    }else {
                        if (p==1) {
                            offCodeRecordRefresh.value = res.data.list
                        } else {
                            offCodeRecordLoadMore.value = res.data.list
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    // Empty or failed responses undo the increment when p is above 1 and post null
                    // to the load-more stream, also when p is 1.
                    if (p>1){
                        offCodeRecordPage -= 1
                    }
                    offCodeRecordLoadMore.value = null
                }
                is ApiFailResponse -> {
                    if (p>1){
                        offCodeRecordPage -= 1
                    }
                    offCodeRecordLoadMore.value = null
                    showToast("请求失败:" + res.errorMsg)
                }
            }
        }
    }



    /**
     * Set only on success; empty or failed responses leave the last list in place.
     */
    val incomeRefundRecordData: MutableLiveData<List<BusinessItem>?> = MutableLiveData()
    fun getIncomeRefundRecord(type:String,sTime:String,eTime:String){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.getIncomeRefundRecord(type,sTime,eTime)
            when (res) {
                is ApiSuccessResponse -> {
                    incomeRefundRecordData.value = res.data.list
                }
                is ApiEmptyResponse -> {
                }
                is ApiFailResponse -> {
                }
            }
        }
    }



    /**
     * Same scheme as the income and refund records: only a successful response updates the list.
     */
    val offlineRecordListResp = MutableLiveData<List<OfflineReceiveRecordItem>?>()
    fun getOfflineRecordList(type:String,sTime:String,eTime:String){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.getOfflineRecordList(type,sTime,eTime)
            when (res) {
                is ApiSuccessResponse -> {
                    offlineRecordListResp.value = res.data.list
                }
                is ApiEmptyResponse -> {
                }
                is ApiFailResponse -> {
                }
            }
        }
    }


    /**
     * Failure posts null, so observers see the service list cleared rather than kept.
     */
    val merchantServiceItems:MutableLiveData<List<LabelItem>?> = MutableLiveData()
    fun getMerchantServiceItems_2(){
        onLaunch(TYPE_DEFAULT){
            val result = withContext(Dispatchers.IO){
                StoreCenterRepo.getMerchantServiceItems_1()
            }
            execute(result, {merchantServiceItems.value = result.data},{merchantServiceItems.value = null})
        }
    }



    /**
     * An empty body from the cash request is wrapped as success; a failure only shows a toast with
     * the prefixed error.
     */
    val addOfflineCashResp = MutableLiveData<Any?>()
    fun addOfflineCash(money: String, phone: String, type: String, ids: String){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.addOfflineCash(money,phone, type,ids)
            when (res) {
                is ApiEmptyResponse -> {
                    addOfflineCashResp.value = ApiSuccessResponse(true,res.msg,res.code)
                }
                is ApiFailResponse -> {
                    showToast("申请提现失败:" + res.errorMsg)
                }
            }
        }
    }


    /**
     * Both the empty and the fail outcome post null, and a failure also shows the raw error
     * message without a prefix.
     */
    val offlineCashDetailResp = MutableLiveData<OfflineCashDetail?>()
    fun getOfflineCashDetail(id:String){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.getOfflineCashDetail(id)
            when (res) {
                is ApiSuccessResponse -> {
                    offlineCashDetailResp.value = res.data
                }
                is ApiEmptyResponse -> {
                    offlineCashDetailResp.value = null
                }
                is ApiFailResponse -> {
                    showToast(res.errorMsg)
                    offlineCashDetailResp.value = null
                }
            }
        }
    }


    /**
     * Updated only on success; other outcomes post nothing.
     */
    val incomeRefundRecordDetail: MutableLiveData<BusinessDetail?> = MutableLiveData()
    fun getIncomeRefundRecordDetail(ordersn:String){
        onLaunch(TYPE_DEFAULT){
            val res = StoreCenterRepo.getIncomeRefundRecordDetail(ordersn)
            when (res) {
                is ApiSuccessResponse -> {
                    incomeRefundRecordDetail.value = res.data
                }
                is ApiEmptyResponse -> {
                }
                is ApiFailResponse -> {
                }
            }
        }
    }



    /**
     * Page counter for the bill flow, kept by the same rules as offCodeRecordPage.
     */
    var flowPage = 1
    val flowRefresh:MutableLiveData<List<StoreBillFlowItem>?> = MutableLiveData()
    val flowLoadMore:MutableLiveData<List<StoreBillFlowItem>?> = MutableLiveData()
    /**
     * Reads flowPage when accessed, not when a request was sent: after a failed page 2 load has
     * stepped the counter back to 1 it yields flowRefresh.
     */
    val returnFlow get() = if (flowPage == 1) flowRefresh else flowLoadMore
    fun getAccountFlow(isMore: Boolean, log_type:String,status:String,sTime:String,eTime:String){
        if (isMore){
            flowPage++
        }else{
            flowPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            // Captured for the same reason as in getOffCodeRecord: the response is routed by the
            // page it asked for.
            val p = flowPage
            val res = StoreCenterRepo.getStoreBillFlow(log_type, status, sTime,eTime, p)
            when (res) {
                is ApiSuccessResponse -> {
                    // Here res.data is itself the list, whereas the code-close records carry it in
                    // res.data.list.
                    if (res.data.isNullOrEmpty()){
                        // nothing more to load, step the page back
                        if (p>1) flowPage -= 1
                        (if (p == 1) flowRefresh else flowLoadMore).value = arrayListOf()
                    }else {
                        if (p==1) {
                            flowRefresh.value = res.data
                        } else {
                            flowLoadMore.value = res.data
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    if (p>1){
                        flowPage -= 1
                    }
                    // As with the code-close records, null goes to the load-more stream whatever
                    // page was requested.
                    flowLoadMore.value = null
                }
                is ApiFailResponse -> {
                    if (p>1){
                        flowPage -= 1
                    }
                    flowLoadMore.value = null
                    showToast("请求失败:" + res.errorMsg)
                }
            }
        }
    }


}
