package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CommentListBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodCommentDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds one LiveData per request, so each screen observes only its own result. Failures go to
 * onFailure with the server's msg and code instead.
 */
class GoodViewModel : BaseViewModel() {

    /**
     * The goods-list page is 1-based. It is kept apart from comPage so that paging the goods list
     * and paging the comments never disturb each other.
     */
    var mPage = 1
    val refreshData = MutableLiveData<List<GoodItem>>()
    val loadMoreDate = MutableLiveData<List<GoodItem>>()

    val detailResp = MutableLiveData<GoodDetail>()
    val addCartResponse = MutableLiveData<Any>()
    val browseAndCollectResp = MutableLiveData<Any>()
    var comPage = 1
    val commentRefreshResp = MutableLiveData<CommentListBean>()
    val commentLoadMoreResp = MutableLiveData<CommentListBean>()
    val goodCommentDetail = MutableLiveData<GoodCommentDetail>()

    val addGoodsCommentResp = MutableLiveData<Any>()

    fun browseAndCollect(sid: String, source: String) {
        onLaunch(TYPE_DEFAULT) {
            // Only the network call runs on the IO dispatcher. The .value writes below stay
            // outside it because LiveData.setValue must be called on the main thread.
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.browseAndCollect(sid, source)
            }
            execute(response, action = {
                browseAndCollectResp.value = response.data
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    /**
     * isMore = false restarts at page 1, and each true call requests the next page. For example, a
     * refresh followed by two load-mores fetches pages 1, 2 and 3.
     */
    fun getData(isMore: Boolean, name: String, saleSort: String, priceSort: String) {
        if (isMore) {
            // The counter moves before the request is sent, and the branch below reads it after
            // the response arrives.
            mPage++
        } else {
            mPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.goodsList(name, saleSort, priceSort, mPage)
            }
            execute(response, action = {
                // the first page replaces the list, later pages are appended
                if (mPage == 1) {
                    refreshData.value = response.data
                } else {
                    loadMoreDate.value = response.data
                }
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    fun getDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.goodsDetail(id)
            }
            execute(response, action = {
                detailResp.value = response.data
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    /**
     * num defaults to 1, which adds a single unit.
     */
    fun addCart(id: String, num: Int = 1) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.cartStore(id, num)
            }
            execute(response, action = {
                addCartResponse.value = response.data
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    /**
     * Uses the same paging scheme as getData, counted in comPage.
     */
    fun getComment(isMore: Boolean, id: String) {
        if (isMore) {
            comPage++
        } else {
            comPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.goodsComment(id, comPage)
            }
            execute(response, action = {
                // the first page replaces the list, later pages are appended
                if (comPage == 1) {
                    commentRefreshResp.value = response.data
                } else {
                    commentLoadMoreResp.value = response.data
                }
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    fun getCommentDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.goodsCommentDetail(id)
            }
            execute(response, action = {
                goodCommentDetail.value = response.data
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    fun addGoodsComment(pid: String, commentId: String, content: String, is_anonymity: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.addGoodsComment(pid, commentId, content, is_anonymity)
            }
            execute(response, action = {
                addGoodsCommentResp.value = response.data
            }, error = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }
}
