/*
 * Fetches department ads, doctor title filters and a paged doctor list from VRetrofit.service,
 * running each request on Dispatchers.IO inside onLaunch and publishing the results to LiveData.
 * The doctor list shares the mutable page counter. getGpDoctorList sets that counter, and
 * gpDoctorList sends it and steps it back when a request fails. Results for page 1 go to
 * refreshData, and results for later pages go to loadMoreData.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.FilterItem
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDoctorListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class GPViewModel : BaseViewModel() {

    val depAdsListResp = MutableLiveData<List<GPDepAdsBean>>()

    val doctorTitleList = MutableLiveData<List<FilterItem>>()

    /**
     * The 1-based page number is read when the form is built, so getGpDoctorList must set it
     * before gpDoctorList runs.
     */
    var page = 1

    var refreshData = MutableLiveData<MutableList<GPDoctorListBean>>()

    var loadMoreData = MutableLiveData<MutableList<GPDoctorListBean>>()

    //===============================获取科室广告列表===============================
    fun departmentList(type: String) {


        onLaunch(TYPE_DEFAULT) {
            val resp = withContext(Dispatchers.IO) {
                VRetrofit.service.departmentList(type)
            }
            resp.execute({ depAdsListResp.value = resp.data }, {
                onFailure(resp.msg, resp.code, TYPE_DEFAULT)
            })
        }
    }

    //==============================获取医生职称==============================
    fun getDoctorTitleList_2() {
        onLaunch(TYPE_DEFAULT) {
            val resp = withContext(Dispatchers.IO) {
                VRetrofit.service.docTitle()
            }
            resp.execute({ doctorTitleList.value = resp.data }, {
                onFailure(resp.msg, resp.code, TYPE_DEFAULT)
            })
        }
    }

    //============================医生列表==========================
    fun getGpDoctorList(
        isMore: Boolean,
        depId: String?,
        dep2Id: String?,
        city: String?,
        order: String?,
        hid: String?,
        name: String?
    ) {
        // For example, once pages 1 and 2 have loaded, a call with isMore set to true requests
        // page 3. A call with it set to false always goes back to page 1.
        if (isMore) {
            page += 1
        } else {
            page = 1
        }
        gpDoctorList(depId, dep2Id, city, order, hid, name)
    }

    private fun gpDoctorList(
        depId: String?,//科室主id
        dep2Id: String?,//科室id
        city: String?,//城市代码
        tids: String?,//职称id
        hid: String?,//医院id
        name: String?//搜索内容  医院名字 科室名字 医生名字
    ) {
        onLaunch(TYPE_DEFAULT) {
            val resp = try { withContext(Dispatchers.IO) {
                // A null argument becomes an empty form field, so every field is always sent.
                val data = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("depId",depId?:"")
                    .addFormDataPart("dep2Id",dep2Id?:"")
                    .addFormDataPart("cityCode",city?:"")
                    .addFormDataPart("tids",tids?:"")
                    .addFormDataPart("hid",hid?:"")
                    .addFormDataPart("name",name?:"")
                    .addFormDataPart("page","$page")
                    .build()
                VRetrofit.service.gpDoctorList(data)
            } } catch (e: Exception) {
                // This undoes the increment so the next load-more asks for the same page again.
                // Page 1 is never lowered. The exception is rethrown for onLaunch to handle.
                if (page > 1) page -= 1
                throw e
            }
            resp.execute({
                // Page 1 replaces the shown list through refreshData, while later pages go to
                // loadMoreData. Null data is posted as null.
                if (page == 1) refreshData.value = resp.data?.toMutableList() else loadMoreData.value = resp.data?.toMutableList()
            }, {
                // This rolls the page back the same way when the response reaches the failure
                // block.
                if (page > 1) page -= 1
                onFailure(resp.msg, resp.code, TYPE_DEFAULT)
            })
        }
    }


}
