/*
 * Loads a department list, a hospital detail and a paged hospital list through VRetrofit.service
 * on Dispatchers.IO, and posts each result into its own LiveData. The list calls share the mutable
 * page counter: getHospitalList sets it first, and gpHospitalList then reads it to build the form
 * request. It also uses the counter to route the result, and rolls it back when the call fails.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPHospitalListBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.HospitalDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class GPHospitalViewModel : BaseViewModel() {
    // 综合医院信息 详情
    var hospDetail = MutableLiveData<HospitalDetail>()

    // 综合医院标签
    var hospLabels = MutableLiveData<List<String>>()

    // 综合医院科室列表
    val depAdsListResp = MutableLiveData<MutableList<GPDepAdsBean>>()

    // 综合医院列表
    var page: Int = 1
    /**
     * A page 1 result is posted here; any later page goes to loadMoreData instead.
     */
    var refreshData = MutableLiveData<MutableList<GPHospitalListBean>>()
    var loadMoreData = MutableLiveData<MutableList<GPHospitalListBean>>()

    // 查科室
    fun departmentList(type: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.departmentList(type)
            }
            execute(response, {
                // If response.data is null, null is posted rather than an empty list.
                depAdsListResp.value = response.data?.toMutableList()
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    // 综合医院详情
    fun getHospitalDetail(hospitalId: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getDoctorHospitalDetail(hospitalId)
            }
            execute(response, {
                hospDetail.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    // 综合医院列表
    fun getHospitalList(
        isMore: Boolean,
        name: String?,
        hospital_city: String?,
        labels: String?,
        isTopThree: String?
    ) {
        // Loading more bumps the counter (for example, 3 becomes 4); any other call restarts from
        // page 1.
        if (isMore) {
            page++
        } else {
            page = 1
        }
        gpHospitalList(name, hospital_city, labels, isTopThree)
    }

    private fun gpHospitalList(
        name: String?,
        cityCode: String?,
        labels: String?,
        isTopThree: String?
    ) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            // The page value is read when the form is built here, so it must already be updated by
            // getHospitalList.
            val response = try { withContext(Dispatchers.IO) {
                val params = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("name", name.orEmpty())
                    .addFormDataPart("cityCode", cityCode.orEmpty())
                    .addFormDataPart("labels", labels.orEmpty())
                    .addFormDataPart("is_topThree", isTopThree.orEmpty())
                    .addFormDataPart("page", "$page")
                    .build()
                VRetrofit.service.gpDoctorHosList(params)
            } } catch (e: Exception) {
                // A thrown request restores the previous page, so a failed page 4 resets to 3 and
                // the next load-more asks for 4 again; the exception is then rethrown.
                if (page > 1) page--
                throw e
            }
            execute(response, {
                // Routing depends on page at completion time, not on isMore.
                if (page == 1) {
                    refreshData.value = response.data?.toMutableList()
                } else {
                    loadMoreData.value = response.data?.toMutableList()
                }
            }, {
                // The same rollback applies when execute takes the failure branch, before the
                // error goes to onFailure.
                if (page > 1) page--
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }
}
