/*
 * Loads four separately paged history lists (stores, goods, doctors, articles) and deletes entries
 * through the shared Retrofit service. Each list has its own page counter and a pair of LiveData:
 * page 1 results go to the refresh stream and every later page to the load-more stream. Each call
 * runs through onLaunch, does the network request on Dispatchers.IO, then hands the response to
 * execute with a success branch and a failure branch that reports through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDoctorListBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FavItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryViewModel : BaseViewModel() {

    /**
     * Page counter for getHistoryStoreList only; it starts at 1, returns to 1 on refresh, and is
     * incremented before each load-more request, so the first load-more asks for page 2.
     */
    var mPage = 1
    /**
     * The refresh streams are declared nullable because response.data is posted as it arrives,
     * while the load-more streams are declared non-null.
     */
    val refreshData = MutableLiveData<List<FavItem>?>()
    val loadMoreData = MutableLiveData<List<FavItem>>()

    var goodPage = 1
    val goodRefreshData = MutableLiveData<List<GoodItem>?>()
    val goodLoadMoreData = MutableLiveData<List<GoodItem>>()

    var docPage = 1
    val docRefreshData = MutableLiveData<List<GPDoctorListBean>?>()
    val docLoadMoreData = MutableLiveData<List<GPDoctorListBean>>()

    var artPage = 1
    val artRefreshData = MutableLiveData<List<ArticleItem>?>()
    val artLoadMoreData = MutableLiveData<List<ArticleItem>>()

    val delHistoryResp = MutableLiveData<Any>()

    /**
     * type, jd and wd are forwarded unchanged to myHistoryStore; jd and wd default to empty
     * strings.
     */
    fun getHistoryStoreList(isMore: Boolean, type: String, jd: String = "", wd: String = "") {
        // The counter is changed before launching, so the request and the later routing check both
        // use the new page. Example: refresh requests page 1, then two load-more calls request
        // pages 2 and 3.
        if (isMore) {
            mPage++
        } else {
            mPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myHistoryStore(type, jd, wd, mPage)
            }
            response.execute({
                // Routing depends on the page number read when the response arrives, not on
                // isMore: page 1 goes to refreshData, any other page to loadMoreData.
                if (mPage == 1) {
                    refreshData.value = response.data
                } else {
                    loadMoreData.value = response.data
                }
            }) {
                // The response's message and code are passed to onFailure with the same type used
                // to launch.
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            }
        }
    }

    /**
     * Same flow as getHistoryStoreList, but it uses goodPage, so paging goods leaves the other
     * counters untouched.
     */
    fun getHistoryGoodList(isMore: Boolean) {
        if (isMore) {
            goodPage++
        } else {
            goodPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myHistoryGood(goodPage)
            }
            response.execute({
                if (goodPage == 1) {
                    goodRefreshData.value = response.data
                } else {
                    goodLoadMoreData.value = response.data
                }
            }) {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            }
        }
    }

    /**
     * Same flow, with docPage as its own counter.
     */
    fun getHistoryDoctorList(isMore: Boolean) {
        if (isMore) {
            docPage++
        } else {
            docPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myHistoryDoctor(docPage)
            }
            response.execute({
                if (docPage == 1) {
                    docRefreshData.value = response.data
                } else {
                    docLoadMoreData.value = response.data
                }
            }) {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            }
        }
    }


    /**
     * Same flow, with artPage as its own counter.
     */
    fun getHistoryArticleList(isMore: Boolean) {
        if (isMore) {
            artPage++
        } else {
            artPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myHistoryArticle(artPage)
            }
            response.execute({
                if (artPage == 1) {
                    artRefreshData.value = response.data
                } else {
                    artLoadMoreData.value = response.data
                }
            }) {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            }
        }
    }

    /**
     * ids is sent as one string together with the fixed value "2". Whatever data comes back is
     * posted on delHistoryResp, and no list or page counter is reset here.
     */
    fun delCollection(ids: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.delCollection("2", ids)
            }
            response.execute({
                delHistoryResp.value = response.data
            }) {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            }
        }
    }

}
