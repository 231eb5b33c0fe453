/*
 * Fetches hot search terms and a paged merchant list on Dispatchers.IO and publishes them through
 * LiveData. Each request runs inside onLaunch, and execute either posts the data or passes the
 * response's msg and code to onFailure. mPage is the current merchant page: a fresh load resets it
 * to 1, and a load-more increments it.
 */
package com.milavel.sd.gxyy.yyyw.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem
import com.milavel.sd.gxyy.yyyw.ui.search.bean.SearchHot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchViewModel : BaseViewModel() {

    val searchHot = MutableLiveData<List<SearchHot>>()

    var mPage = 1;
    val refreshData = MutableLiveData<List<MerchantItem>>()
    val loadMoreData = MutableLiveData<List<MerchantItem>>()

    fun getHots() {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getSearchHot()
            }
            execute(response, {
                searchHot.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }

    }

    fun getMerchantList(isMore: Boolean, name: String, rq: String, lat: String, lng: String) {
        if (isMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        // Copied so that the rollback checks compare against this call's page.
        val page = mPage
        onLaunch(TYPE_DEFAULT) {
            val response = try {
                withContext(Dispatchers.IO) {
                    VRetrofit.service.storeIndex(name, rq, lat, lng, page)
                }
            } catch (e: Exception) {
                // Rolls back only if no newer call has moved mPage: page 3 failing while mPage is
                // still 3 drops it to 2, and the error is then rethrown.
                if (isMore && mPage == page) mPage--
                throw e
            }
            execute(response, {
                // page 1 replaces the list, later pages append to it
                if (page == 1) {
                    refreshData.value = response.data
                } else {
                    loadMoreData.value = response.data
                }
            }, {
                if (isMore && mPage == page) mPage--
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

}
