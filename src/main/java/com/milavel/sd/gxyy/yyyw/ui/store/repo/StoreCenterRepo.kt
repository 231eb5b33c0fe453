/*
 * Store center requests, each a suspend call on the shared Retrofit service, come back in one of
 * three shapes. Some return the raw ApiResponse for the caller to read. List queries go through
 * listResult, which wraps the list so the view model reads res.data.list. Action requests go
 * through emptyResult, which keeps only whether code was 200 and drops any data. Detail and bill
 * flow replies go straight through ApiResult.create. The settle request is built by settleRequest
 * in the view model package rather than by calling the service here.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.repo

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiEmptyResponse
import com.milavel.sd.gxyy.yyyw.net.bean.ApiFailResponse
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResult
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineCashDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineReceiveRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreBillFlowItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.settleRequest

/**
 * 商家中心的请求
 */
object StoreCenterRepo {

    /**
     * A record list as the view model reads it (res.data.list).
     */
    class RecordList<T>(val list: List<T>?)

    /**
     * Rebuilds the reply with the list wrapped, keeping code and msg, then lets ApiResult.create
     * decide. Code 200 with [] becomes ApiSuccessResponse holding RecordList([]), since only a
     * null list counts as empty, and code 500 becomes ApiFailResponse(msg) whatever the data.
     * Wrapping only when data is non-null keeps a missing list as ApiEmptyResponse rather than a
     * RecordList holding null.
     */
    private fun <T> listResult(response: ApiResponse<List<T>>): ApiResult<RecordList<T>> =
        ApiResult.create(ApiResponse(response.code, response.msg, response.data?.let { RecordList(it) }))

    /**
     * These calls answer with nothing the app reads, so a success is an ApiEmptyResponse.
     */
    private fun emptyResult(response: ApiResponse<Any>): ApiResult<Any> =
        if (200 == response.code) ApiEmptyResponse(response.msg, response.code) else ApiFailResponse(response.msg)

    //扫码订单的退款原因
    suspend fun getOrderRefundReasons(): ApiResponse<List<LabelItem>> =
        VRetrofit.service.getOrderRefundReasons("4")

    //申请退款
    suspend fun storeRefund(orderSn: String, reason: String, money: String): ApiResult<Any> =
        emptyResult(VRetrofit.service.orderApplyRefund(orderSn, "2", reason, money))

    //商家入驻 / 修改门店信息
    suspend fun storeSettle(name: String, short_name: String, phone: String, link_man: String, remarks_info: String,
                            business_hours: String, address: String, jd: String, wd: String, pic: String,
                            province: String, city: String, area: String, intro: String): ApiResult<Any> =
        emptyResult(settleRequest(name, short_name, phone, link_man, remarks_info, business_hours, address, jd, wd, pic,
            province, city, area, intro))

    //取消入驻
    suspend fun cancelSettleRequest(): ApiResponse<Any> = VRetrofit.service.cancelSettledReq()

    //商家中心数据
    suspend fun getStoreCenterData(): ApiResponse<StoreCenterBean> = VRetrofit.service.getStoreCenterData()

    //核销记录
    suspend fun getOffCodeRecord(source: String, sTime: String, eTime: String, page: Int): ApiResult<RecordList<CodeCloseRecordItem>> =
        listResult(VRetrofit.service.getOffCodeRecordList(source, "0", sTime, eTime, page))

    //收款/退款记录
    suspend fun getIncomeRefundRecord(type: String, sTime: String, eTime: String): ApiResult<RecordList<BusinessItem>> =
        listResult(VRetrofit.service.getIncomeRefundRecord(type, sTime, eTime))

    //线下收款记录
    suspend fun getOfflineRecordList(type: String, sTime: String, eTime: String): ApiResult<RecordList<OfflineReceiveRecordItem>> =
        listResult(VRetrofit.service.getOfflineCashList(type, sTime, eTime))

    //商家服务项目
    suspend fun getMerchantServiceItems_1(): ApiResponse<List<LabelItem>> = VRetrofit.service.getMerchantServiceItems()

    //线下收款
    suspend fun addOfflineCash(money: String, phone: String, type: String, ids: String): ApiResult<Any> =
        emptyResult(VRetrofit.service.addOfflineCash(money, phone, type, ids))

    //线下收款详情
    suspend fun getOfflineCashDetail(id: String): ApiResult<OfflineCashDetail> =
        ApiResult.create(VRetrofit.service.getOfflineCashDetail(id))

    //收款/退款详情
    suspend fun getIncomeRefundRecordDetail(ordersn: String): ApiResult<BusinessDetail> =
        ApiResult.create(VRetrofit.service.getIncomeRefundRecordDetail(ordersn))

    //账单流水
    suspend fun getStoreBillFlow(log_type: String, status: String, sTime: String, eTime: String, page: Int): ApiResult<List<StoreBillFlowItem>> =
        ApiResult.create(VRetrofit.service.getAccountFlow(log_type, status, sTime, eTime, page))
}
