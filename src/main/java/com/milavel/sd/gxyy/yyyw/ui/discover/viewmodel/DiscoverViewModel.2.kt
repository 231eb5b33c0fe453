package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleComment
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType
import kotlinx.coroutines.Dispatchers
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
        onLaunch(TYPE_DEFAULT) {
            // Only the network call runs on the IO dispatcher. The LiveData .value assignments
            // stay outside withContext, because setValue must run on the main thread.
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.addComment(aid, content, is_anonymity, pid, comment_id, province, city)
            }
            // On failure, the server's msg and code are passed on unchanged.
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
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.giveStar(cid)
            }
            result.execute(
                { giveStarResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 浏览和收藏
     */
    fun browseAndCollect(sid: String, source: String) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.browseAndCollect(sid, source)
            }
            result.execute(
                { browseAndCollectResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 获取文章栏目
     */
    fun getArticleTypes_2() {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.articleTypes()
            }
            result.execute(
                { articleTypes.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 获取文章详情
     */
    fun getArticleDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.articleDetail(id)
            }
            result.execute(
                { articleDetail.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 获取视频推荐
     */
    fun videoRecommend(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.videoRecommend(id)
            }
            result.execute(
                { videoRecommendResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 获取相关文章
     */
    fun findAboutArtList(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.findAboutArtList(id)
            }
            result.execute(
                { findAboutArticleResp.value = result.data },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 获取文章列表
     */
    fun getArticleList(isMore: Boolean, tid: String, name: String) {
        // The page is chosen before the request: a refresh restarts at 1, a load-more asks for the
        // next page after the last one stored.
        if (isMore) mPage++ else mPage = 1
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.articleList(tid, mPage, name)
            }
            result.execute(
                {
                    // The server's current_page replaces the local counter, so the next load-more
                    // continues from the page the server reports. For example, a request for page
                    // 3 that returns current_page 3 makes the following load-more ask for page 4.
                    mPage = result.current_page
                    // A null or empty page is not posted. refreshData and loadMoreDate keep their
                    // last value, and the empty result goes through the failure path instead.
                    if (result.data != null && result.data.isNotEmpty()) {
                        // Two streams let the observer tell a first page from a following page.
                        if (isMore) loadMoreDate.value = result.data
                        else refreshData.value = result.data
                    } else {
                        // Code 200 with a fixed message lets observers tell "no more data" apart
                        // from the server's own failure codes.
                        onFailure("暂无数据", 200, TYPE_DEFAULT)
                    }
                },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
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
        // Paging follows the same rules as getArticleList, using its own counter, commentPage.
        if (isMore) commentPage++ else commentPage = 1
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.commentList(id, commentPage, sort = sort)
            }
            result.execute(
                {
                    // The server's current_page replaces commentPage, so the next load-more
                    // continues from the reported page.
                    commentPage = result.current_page
                    if (result.data != null && result.data.any()) {
                        // The whole response is posted, not just its data list.
                        if (isMore) commentLoadMoreData.value = result
                        else commentRefreshData.value = result
                    } else {
                        onFailure("暂无数据", 200, TYPE_DEFAULT)
                    }
                },
                { onFailure(result.msg, result.code, TYPE_DEFAULT) }
            )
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
