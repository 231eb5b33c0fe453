/*
 * Loads three paged favourite lists (entries filtered by a type and two optional strings that
 * default to empty, goods, and articles) and makes one browse-and-collect request, each through
 * onLaunch with the network call run on Dispatchers.IO. Each list keeps its own page counter: a
 * refresh resets it to 1 and a load-more raises it by one before the request is sent. Results go
 * to a refresh LiveData when the page is 1 and to a load-more LiveData otherwise, so observers can
 * tell a new list from a further page. Failed responses go to onFailure with their message and
 * code.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FavItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavViewModel : BaseViewModel() {
    /**
     * Holds the page being requested, not the last page received, because getFocusList changes it
     * before it launches the request.
     */
    var mPage = 1
    val refreshData = MutableLiveData<List<FavItem>>()
    val loadMoreData = MutableLiveData<List<FavItem>>()

    fun getFocusList(
        isMore: Boolean,
        type: String,
        jd: String = "",
        wd: String = ""
    ) {
        // Example: after pages 1 and 2 have been requested, isMore=true sends page 3, and
        // isMore=false sends page 1 again.
        if (isMore) {
            mPage++
        } else {
            mPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myCollect(type, jd, wd, mPage)
            }
            execute(
                response,
                {
                    // mPage is read here, inside the success callback, to pick which LiveData
                    // receives this response.
                    if (mPage == 1) {
                        refreshData.value = response.data
                    } else {
                        loadMoreData.value = response.data
                    }
                },
                {
                    onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }

    var goodPage = 1
    val goodRefreshData = MutableLiveData<List<GoodItem>>()
    val goodLoadMoreData = MutableLiveData<List<GoodItem>>()

    /**
     * Uses the same page rule as getFocusList, with goodPage as its counter, and takes no filter
     * arguments.
     */
    fun getFavGoodList(isMore: Boolean) {
        if (isMore) {
            goodPage++
        } else {
            goodPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myCollectGood( goodPage)
            }
            execute(
                response,
                {
                    if (goodPage == 1) {
                        goodRefreshData.value = response.data
                    } else {
                        goodLoadMoreData.value = response.data

                    }
                },
                {
                    onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }


    var artPage = 1
    val artRefreshData = MutableLiveData<List<ArticleItem>>()
    val artLoadMoreData = MutableLiveData<List<ArticleItem>>()

    /**
     * Uses the same page rule as getFocusList, with artPage as its counter and the article
     * LiveData pair.
     */
    fun getFavArticleList(isMore: Boolean) {
        if (isMore) {
            artPage++
        } else {
            artPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.myCollectArticle(artPage)
            }
            execute(
                response,
                {
                    if (artPage == 1) {
                        artRefreshData.value = response.data
                    } else {
                        artLoadMoreData.value = response.data

                    }
                },
                {
                    onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }


    val browseAndCollectResp = MutableLiveData<Any>()
    /**
     * This request is not paged: it always sends sid and source with the fixed value "1", and it
     * posts the returned data unchanged to browseAndCollectResp.
     */
    fun browseAndCollect(sid: String, source: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.browseAndCollect(sid, "1", source)
            }
            execute(
                response,
                {
                   browseAndCollectResp.value=response.data
                },
                {
                    onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }
}
