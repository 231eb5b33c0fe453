/*
 * Fetches a doctor's detail, follows a doctor and submits an offline application via
 * VRetrofit.service, putting each result in its own LiveData. Each method launches through
 * onLaunch with a type tag and runs the call on Dispatchers.IO. It then passes the response to
 * execute: on success it stores response.data, and on failure it sends msg and code to onFailure
 * under that tag.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.EmptyBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.DoctorDetail
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.SureOrderResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DoctorDetailViewModel : BaseViewModel() {
    /**
     * Each method passes the same tag to both onLaunch and onFailure.
     */
    companion object {
        val TYPE_DETAIL = 1
        val TYPE_FOCUS= 2
    }

    val detailData = MutableLiveData<DoctorDetail>()
    val focus = MutableLiveData<EmptyBean>()
    val applyOfflineData = MutableLiveData<SureOrderResp>()

    fun focus(id: String){
        onLaunch(TYPE_FOCUS){
            // The call runs on the IO dispatcher, and withContext resumes on the launching
            // dispatcher before the value is assigned.
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.focusDoctor(id)
            }

            execute(response, {
                focus.value= response.data
            }, {
                onFailure(response.msg, response.code, TYPE_FOCUS)
            })
        }
    }

    fun getDetail(id: String){
        onLaunch(TYPE_DETAIL){
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getDoctorDetail(id)
            }

            execute(response, {
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }
    
    fun applyDoctorOffline(did: String, smid: String, cid: String) {
        // This reuses TYPE_DETAIL, so its failures carry the same tag as getDetail failures.
        onLaunch(TYPE_DETAIL){
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.applyDoctorOffline(did, smid, cid)
            }

            execute(response, {
                applyOfflineData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }
}
