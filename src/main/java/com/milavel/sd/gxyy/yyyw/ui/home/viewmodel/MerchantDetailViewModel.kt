/*
 * Exposes three merchant network calls to the UI through LiveData fields. Each method starts a
 * coroutine with onLaunch, runs its VRetrofit request on the IO dispatcher, and then lets execute
 * choose between storing resp.data in that method's LiveData or passing resp.msg and resp.code to
 * onFailure. The methods share no state beyond their own LiveData, so they can be called in any
 * order.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantBillOrder
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MerchantDetailViewModel : BaseViewModel() {

    val merchantDetail = MutableLiveData<MerchantDetail>()
    val billOrderResp = MutableLiveData<MerchantBillOrder>()
    /**
     * Typed Any, so observers receive the raw response data without a model type.
     */
    val browseAndCollectResp = MutableLiveData<Any>()


    fun getMerchantDetail(id: String, rq: String, sort: String) {
        onLaunch(TYPE_DEFAULT) {
            // withContext suspends until the IO call returns, then resumes in onLaunch's context
            // with the response.
            val resp = withContext(Dispatchers.IO) {
                VRetrofit.service.storeDetail(id, rq, sort)
            }

            resp.execute(
                success = {
                    merchantDetail.value = resp.data
                },
                failure = {
                    onFailure(resp.msg, resp.code, TYPE_DEFAULT)
                }
            )
        }
    }

    fun configBillOrder(suid: String, money: String, source: String) {
        onLaunch(TYPE_DEFAULT) {
            val resp = withContext(Dispatchers.IO) {
                VRetrofit.service.subScanOrder(suid, money, source)
            }
            resp.execute(
                success = {
                    billOrderResp.value = resp.data
                },
                failure = {
                    onFailure(resp.msg, resp.code, TYPE_DEFAULT)
                }
            )
        }
    }

    fun browseAndCollect(sid: String, type: String, source: String) {
        onLaunch(TYPE_DEFAULT) {
            val resp = withContext(Dispatchers.IO) {
                VRetrofit.service.browseAndCollect(sid, type, source)
            }
            resp.execute(
                success = {
                    browseAndCollectResp.value = resp.data
                },
                failure = {
                    onFailure(resp.msg, resp.code, TYPE_DEFAULT)
                }
            )
        }
    }
}
