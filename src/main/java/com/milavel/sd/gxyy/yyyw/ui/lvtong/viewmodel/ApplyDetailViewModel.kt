/*
 * Sends two kinds of requests through VRetrofit.service and publishes each reply in its own
 * LiveData. Each request runs inside onLaunch, with the network call moved onto Dispatchers.IO.
 * execute then either stores result.data in the LiveData or passes result.msg and result.code to
 * onFailure, along with an integer tag.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPOrderSureReg
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.SureOrderResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ApplyDetailViewModel : BaseViewModel() {
    val orderSureReg = MutableLiveData<GPOrderSureReg>()
    fun orderSureReg(
        did: String,
        smid: String,
        name: String,
        phone: String,
        cid: String
    ) {
        onLaunch(TYPE_REFUND) {
            val result = withContext(Dispatchers.IO) {
                // Each argument is sent unchanged as a named multipart form field.
                val parts = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("did", did)
                    .addFormDataPart("smid", smid)
                    .addFormDataPart("name", name)
                    .addFormDataPart("phone", phone)
                    .addFormDataPart("cid", cid)
                VRetrofit.service.orderSureReg(parts.build())
            }
            // The first lambda handles the success path and the second handles the failure path,
            // which is tagged with the same value given to onLaunch.
            execute(result, {
                orderSureReg.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_REFUND)
            })
        }
    }

    val applyOfflineData = MutableLiveData<SureOrderResp>()
    fun applyDoctorOffline(
        did: String,
        smid: String,
        cid: String
    ) {
        onLaunch(DoctorDetailViewModel.TYPE_DETAIL) {
            val result = withContext(Dispatchers.IO) {
                // Here the three values go straight to the service method rather than into a
                // multipart body.
                VRetrofit.service.applyDoctorOffline(
                    did, smid, cid
                )
            }
            execute(result, {
                applyOfflineData.value = result.data
            }, {
                onFailure(result.msg, result.code, DoctorDetailViewModel.TYPE_DETAIL)
            })
        }
    }

    /**
     * Integer tags from 1 to 9, each one distinct, passed to onLaunch and onFailure.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_CANCLE = 2
        const val TYPE_DELETE = 3
        const val TYPE_CONFIRM = 4
        const val TYPE_START = 5
        const val TYPE_QUIT = 6
        const val TYPE_EXIT = 7
        const val TYPE_REFUND = 8
        const val TYPE_ORDER_SURE = 9
    }
}
