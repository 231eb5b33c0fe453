/*
 * Loads a paged list from the service's homeIndex call and publishes each page to one of two
 * LiveData. getHomeData sets homePage, fetches on the IO dispatcher inside onLaunch, then lets
 * execute choose the success or failure branch. Page 1 goes to refreshData and later pages to
 * loadMoreData.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.HomeDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipViewModel : BaseViewModel() {

    // 当前页码
    var homePage = 1

    val refreshData = MutableLiveData<HomeDataBean>()
    val loadMoreData = MutableLiveData<HomeDataBean>()

    /**
     * 数据列表
     * is_more:是否更多  name:名称 rq:日期 lat:纬度 lng:经度
     */
    fun getHomeData(
        isMore: Boolean, name: String,
        rq: String, lat: String, lng: String
    ) {
        // A load-more moves to the next page; any other call starts over at page 1. For example,
        // page 3 with isMore true requests page 4, and a failure drops it back to 3.
        if (isMore) {
            homePage++
        } else {
            homePage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = try {
                withContext(Dispatchers.IO){
                    VRetrofit.getService().homeIndex(name, rq, lat, lng, homePage)
                }
            } catch (e: Exception) {
                // Undo the increment before rethrowing, so the next load-more asks for the same
                // page again.
                if (isMore) homePage--
                throw e
            }
            execute(
                resp = response,
                success = {
                    if (homePage == 1) {
                        // The current page number, not isMore, picks the target, so a page-1
                        // result always replaces the list.
                        refreshData.value = response.data
                    } else {
                        loadMoreData.value = response.data
                    }
                },
                failure = {
                    if (isMore) homePage--
                    onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }

}
