/*
 * Fetches one address, deletes, edits and adds addresses, and pages through the address list,
 * exposing each result through its own MutableLiveData for observers. Each operation runs inside
 * onLaunch with TYPE_DEFAULT, performs its VRetrofit.service call on Dispatchers.IO, then passes
 * the response to execute. The success lambda stores response.data in the matching LiveData, and
 * the failure lambda forwards the response's msg and code to onFailure. Only the list paging keeps
 * state between calls, in mPage.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdsViewModel : BaseViewModel() {

    val adsDetailResp = MutableLiveData<AddressBean>()

    fun getAdsDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) { VRetrofit.service.getAdsDetail(id) }
            response.execute({
                adsDetailResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    val deleteAdsResp = MutableLiveData<Any>()

    fun deleteAds(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) { VRetrofit.service.deleteAds(id) }
            response.execute({
                deleteAdsResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    val editAdsResp = MutableLiveData<Any>()
    /**
     * Arguments are passed to editAds positionally in this order, so reordering parameters here or
     * in the service silently swaps fields; addAddress follows the same order without id.
     */
    fun editAddress(
        id: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String,
        is_default: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String,
    ) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.editAds(
                    id,
                    name,
                    phone,
                    province,
                    city,
                    county,
                    address,
                    is_default,
                    provinceCode,
                    cityCode,
                    areaCode
                )
            }
            response.execute({
                editAdsResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    val addAdsResp = MutableLiveData<Any>()
    fun addAddress(
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String,
        is_default: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String,
    ) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.addAds(
                    name,
                    phone,
                    province,
                    city,
                    county,
                    address,
                    is_default,
                    provinceCode,
                    cityCode,
                    areaCode
                )
            }
            response.execute({
                addAdsResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * Page number of the most recent list request; it starts at 1 and is shared by every
     * getAdsList call.
     */
    var mPage = 1
    val refreshData = MutableLiveData<List<AddressBean>>()
    val loadMoreDate = MutableLiveData<List<AddressBean>>()

    /**
     * Load-more advances mPage and refresh resets it to 1, so from mPage 2 a load-more requests
     * page 3.
     */
    fun getAdsList(isMore: Boolean) {
        if (isMore) {
            mPage++
        } else {
            mPage = 1
        }
        // A local copy ties this request to its own page even if another call changes mPage before
        // the response arrives.
        val page = mPage
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getAdsList(page)
            }
            response.execute({
                // Routing uses the page this request asked for: page 1 replaces
                // the list through refreshData, and later pages are delivered through
                // loadMoreDate.
                if (page == 1) {
                    refreshData.value = response.data
                } else {
                    loadMoreDate.value = response.data
                }
            }, {
                // Rolls back a failed load-more so the next one retries the same page: mPage 3
                // returns to 2. If a refresh has since reset mPage to 1, mPage no longer equals
                // page, so the rollback is skipped and the reset stands.
                if (isMore && mPage == page) {
                    mPage--
                }
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }
}
