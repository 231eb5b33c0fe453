/*
 * Fetches paged home-screen data and the business-type list, publishing results through LiveData.
 * getHomeData sets the page number, calls the service on the IO dispatcher, then routes the
 * response by that page. Failed responses go to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.HomeDataBean
import com.milavel.sd.gxyy.yyyw.ui.home.bean.OperateItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    /**
     * Page number shared by refresh and load-more calls; starts at 1.
     */
    private var homePage = 1
    val refreshData = MutableLiveData<HomeDataBean>()
    val loadMoreData = MutableLiveData<HomeDataBean>()
    val operateListResp = MutableLiveData<List<OperateItemBean>>()

    /**
     * @param name 业务类型名称
     * @param rq 日期
     * @param lat 纬度
     * @param lng 经度
     */
    fun getHomeData(isMore: Boolean, name: String, rq: String, lat: String, lng: String) {
        if (isMore) {
            // Advances before the request is sent, so a second load-more after page 2 asks for
            // page 3.
            homePage++
        } else {
            homePage = 1
        }
        // Copied into a local so this request keeps its own page even if a later call changes
        // homePage.
        val page = homePage
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.getService().homeIndex(name, rq, lat, lng, page)
            }
            response.execute({
                // Page 1 replaces the list; e.g. page 2 goes to loadMoreData for appending.
                if (page == 1) {
                    refreshData.value = response.data
                } else {
                    loadMoreData.value = response.data
                }
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    /**
     * 查询业务类型列表
     */
    fun getOperateList() {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.getService().operateList()
            }
            response.execute({
                operateListResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }
}
