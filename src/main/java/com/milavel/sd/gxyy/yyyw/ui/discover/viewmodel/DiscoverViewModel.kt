/*
 * Backs the discover screen: each public method starts a coroutine through onLaunch with
 * TYPE_DEFAULT, and the work inside either calls VRetrofit.service on the IO dispatcher or hands
 * off to a helper. When a result comes back here, execute picks one of two branches: the success
 * branch writes result.data into the matching MutableLiveData that the UI observes, and the
 * failure branch passes msg and code to onFailure. The two list loaders change mPage or
 * commentPage before launching, so the request sees the new page number.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleComment
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.giveStar as giveStarRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发现ViewModel
 */
class DiscoverViewModel : BaseViewModel() {
    /**
     * 文章栏目
     */
    val articleTypes = MutableLiveData<List<ArticleType>>()

    /**
     * 文章详情
     */
    val articleDetail = MutableLiveData<ArticleDetail>()

    /**
     * 视屏推荐
     */
    val videoRecommendResp = MutableLiveData<List<ArticleItem>>()

    /**
     * 相关文章
     */
    val findAboutArticleResp = MutableLiveData<List<ArticleItem>>()

    /**
     * 收藏、浏览
     */
    val browseAndCollectResp = MutableLiveData<Any>()

    /**
     * 添加评论
     */
    val addCommentResp = MutableLiveData<Any>()

    /**
     * 点赞
     */
    val giveStarResp = MutableLiveData<Any>()

    /**
     * 添加评论
     */
    fun addComment(
        aid: String,
        content: String,
        is_anonymity: String,
        pid: String = "",
        comment_id: String = "",
        province: String = "",
        city: String = ""
    ) {
        // The request runs on Dispatchers.IO, and the coroutine then resumes in onLaunch's
        // context, where the LiveData value setter requires the main thread.
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.addComment(aid, content, is_anonymity, pid, comment_id, province, city)
            }
            // On failure, addCommentResp keeps its previous value and only onFailure is told.
            result.execute(
                { addCommentResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 点赞
     */
    fun giveStar(cid: String) {
        onLaunch(TYPE_DEFAULT) {
            // giveStarRequest is the import alias of this package's top-level giveStar; an
            // unqualified giveStar(cid) here would resolve to this member and call itself.
            giveStarRequest(cid)
        }
    }

    fun browseAndCollect(sid: String, source: String) {
        onLaunch(TYPE_DEFAULT) {
            val result: ApiResponse<Any> = withContext(Dispatchers.IO) {
                // Each call sends the literal "1" as the second argument, so callers only choose
                // sid and source.
                VRetrofit.service.browseAndCollect(sid, "1", source)
            }
            execute(
                result,
                {
                    // Success goes through onBrowseAndCollectSuccess, which stores result.data as
                    // Any.
                    onBrowseAndCollectSuccess(result)
                },
                {
                    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }

    private fun onBrowseAndCollectSuccess(result: ApiResponse<Any>) {
        browseAndCollectResp.value = result.data
    }

    /**
     * 获取文章栏目
     */
    fun getArticleTypes_2() {
        onLaunch(TYPE_DEFAULT) {
            loadArticleTypes()
        }
    }

    /**
     * 获取文章详情
     */
    fun getArticleDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            loadArticleDetail(id)
        }
    }

    /**
     * 获取视频推荐
     */
    fun videoRecommend(id: String) {
        onLaunch(TYPE_DEFAULT) {
            videoRecommendJob(this@DiscoverViewModel, id)
        }
    }

    /**
     * 获取相关文章
     */
    fun findAboutArtList(id: String) {
        onLaunch(TYPE_DEFAULT) {

            val result = withContext(Dispatchers.IO) {
                // The id is forwarded unchanged, and the list that comes back replaces
                // findAboutArticleResp's whole value.
                VRetrofit.service.findAboutArticle(id)
            }

            execute(
                result,
                {
                    findAboutArticleResp.value = result.data
                },
                {
                    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }

    /**
     * 获取文章列表
     */
    fun getArticleList(isMore: Boolean, tid: String, name: String) {
        // A load-more request moves to the next page, and a refresh resets to 1, so a refresh
        // followed by two load-more calls requests page 3.
        if (isMore) mPage++ else mPage = 1
        onLaunch(TYPE_DEFAULT) {
            loadArticleList(tid, name)
        }
    }

    /**
     * 文章列表页数
     */
    var mPage: Int = 1

    /**
     * 文章列表
     */
    val refreshData = MutableLiveData<List<ArticleItem>>()

    /**
     * 文章列表加载更多
     */
    val loadMoreDate = MutableLiveData<List<ArticleItem>>()

    /**
     * 评论列表
     */
    fun getCommentList(isMore: Boolean, id: String, sort: String = "1") {
        // This follows the same paging rule as getArticleList but uses commentPage; sort defaults
        // to "1" when not given.
        if (isMore) commentPage++ else commentPage = 1
        onLaunch(TYPE_DEFAULT) {
            loadComments(id, sort)
        }
    }

    /**
     * 评论列表页数
     */
    var commentPage: Int = 1

    /**
     * 评论列表刷新
     */
    val commentRefreshData = MutableLiveData<ArticleComment>()


    /**
     * 评论列表加载更多
     */
    val commentLoadMoreData = MutableLiveData<ArticleComment>()

}
