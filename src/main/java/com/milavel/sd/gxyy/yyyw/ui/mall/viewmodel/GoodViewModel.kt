/*
 * Keeps the goods list, product detail, cart and comment results as LiveData for the UI, and
 * starts each request in a coroutine through onLaunch with TYPE_DEFAULT. Goods paging and comment
 * paging each have their own counter, mPage and comPage. A refresh sets its counter to 1 and a
 * load-more raises it by one before the request starts. The detail and add-cart calls fetch on
 * Dispatchers.IO and then hand the response to execute with a success branch and a failure branch.
 * A failure reaches onFailure with the response's msg and code.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CommentListBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodCommentDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoodViewModel : BaseViewModel() {

    /**
     * Page number for the goods list, starting at 1; in this class only getData changes it.
     */
    var mPage = 1
    val refreshData = MutableLiveData<List<GoodItem>>()
    val loadMoreDate = MutableLiveData<List<GoodItem>>()

    val detailResp = MutableLiveData<GoodDetail>()
    val addCartResponse = MutableLiveData<Any>()
    val browseAndCollectResp = MutableLiveData<Any>()
    /**
     * Page number for comments, starting at 1; getComment changes it in the same way getData
     * changes mPage.
     */
    var comPage = 1
    val commentRefreshResp = MutableLiveData<CommentListBean>()
    val commentLoadMoreResp = MutableLiveData<CommentListBean>()
    val goodCommentDetail = MutableLiveData<GoodCommentDetail>()

    val addGoodsCommentResp = MutableLiveData<Any>()

    fun browseAndCollect(sid: String, source: String) {
        onLaunch(TYPE_DEFAULT) {
            browseAndCollectRequest(sid, source)
        }
    }

    fun getData(isMore: Boolean, name: String, saleSort: String, priceSort: String) {
        if (isMore) {
            // The counter moves before the request is sent, and loadGoodData reads it once for
            // both the request and the answer.
            mPage++
        } else {
            // A refresh restarts at page 1, so a refresh followed by two load-more calls leaves
            // mPage at 3.
            mPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            loadGoodData(name, saleSort, priceSort)
        }
    }

    //商品详情
    fun getDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            // The network call runs on the IO dispatcher, and its result comes back to the
            // launched coroutine before execute looks at it.
            val response: ApiResponse<GoodDetail> = withContext(Dispatchers.IO) {
                VRetrofit.service.getGoodsDetail(id)
            }
            execute(response, success = {
                GoodViewModelDetailUpdate(this@GoodViewModel, response).update()
            }, failure = {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * num defaults to 1, so addCart(id) adds a single unit.
     */
    fun addCart(id: String, num: Int = 1) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.cartStore(id, num)
            }
            execute(response, success = {
                addCartResponse.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
            )
        }
    }

    fun getComment(isMore: Boolean, id: String) {
        if (isMore) {
            // The counter moves before the launch, so two quick load-more calls ask for two new
            // pages even if the first has not answered yet.
            comPage++
        } else {
            comPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            getCommentRequest(id)
        }
    }

    fun getCommentDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            loadCommentDetail(id)
        }
    }

    fun addGoodsComment(pid: String, commentId: String, content: String, is_anonymity: String) {
        onLaunch(TYPE_DEFAULT) {
            addGoodsCommentRequest(pid, commentId, content, is_anonymity)
        }
    }
}
