/*
 * Loads the order confirmation details, submits the final order and pages through the user's saved
 * addresses. Each method starts a coroutine through onLaunch and runs its service call on the IO
 * dispatcher. It then hands the response to execute, which either posts the data to the matching
 * LiveData for the screen to observe or reports the response's message and code to onFailure. The
 * only state kept between calls is the address page counter.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmCommitResp
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfirmOrderViewModel : BaseViewModel() {
    companion object {
        /**
         * Tags the order-creation request in onLaunch and onFailure, apart from the TYPE_DEFAULT
         * tag used by the other two requests.
         */
        const val TYPE_COMMIT = 136
    }

    val confirmResp = MutableLiveData<OrderConfirmResp>()
    val confirmCommitResp = MutableLiveData<OrderConfirmCommitResp>()
    val addressListResp = MutableLiveData<List<AddressBean>>()

    /**
     * Last address page requested. It is set before each request, so it always names the page
     * being fetched.
     */
    private var adsPage = 1
    /**
     * 获取订单确认信息
     */
    fun goodsOrderConfirm(
        aid: String,
        cid: String,
        type: String,
        ids: String,
        num: String
    ) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // The blocking service call runs on the IO dispatcher. Its result comes back to
                // the launching coroutine, so the LiveData is assigned outside the IO context.
                VRetrofit.service.goodsOrderEnsure(aid, cid, type, ids, num)
            }
            execute(response, {
                confirmResp.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }
    /**
     * 创建订单
     */
    fun goodsOrderConfirmCommit(
        aid: String,
        cid: String,
        type: String,
        ids: String,
        num: String,
        remark: String,
        invoice_status: String,
        invoice_type: String,
        invoice_title: String,
        content: String,
        name: String,
        invoice_num: String,
        invoice_remarks: String,
        address: String,
        phone: String,
        bank: String,
        bank_card: String,
        pre_name: String,
        pre_phone: String,
        pre_address: String
    ) {
        onLaunch(TYPE_COMMIT) {
            val response = withContext(Dispatchers.IO) {
                // Every argument is forwarded in the same order, so the parameter order must match
                // goodsOrderStore's signature.
                VRetrofit.service.goodsOrderStore(
                    aid,
                    cid,
                    type,
                    ids,
                    num,
                    remark,
                    invoice_status,
                    invoice_type,
                    invoice_title,
                    content,
                    name,
                    invoice_num,
                    invoice_remarks,
                    address,
                    phone,
                    bank,
                    bank_card,
                    pre_name,
                    pre_phone,
                    pre_address
                )
            }
            execute(response, {
                confirmCommitResp.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_COMMIT)
            }
        }
    }

    /**
     * 获取地址列表
     */
    fun getAddressList(isMore: Boolean) {
        // Two calls with true starting from 1 fetch pages 2 then 3. A call with false goes back to
        // page 1.
        adsPage = if (isMore)
            adsPage.plus(1)
        else
            1
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getAdsList(adsPage)
            }
            execute(response, {
                addressListResp.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }
}
