package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiscoverViewModel: BaseViewModel() {

    val findAboutArticleResp = MutableLiveData<List<ArticleItem>?>()

    val articleDetail = MutableLiveData<ArticleDetail?>()

    fun browseAndCollect(sid: String, source: String) {
        viewModelScope.launch {
            // Only the request runs on Dispatchers.IO; once withContext returns, the result is
            // handled back on viewModelScope's main dispatcher.
            val result: ApiResponse<Any> = withContext(Dispatchers.IO) {
                VRetrofit.service.browseAndCollect(sid, "1", source)
            }
            execute(
                result,
                {
                    onBrowseAndCollectSuccess(result)
                },
                {
                    // The failure branch passes on the response's own msg and code, with the
                    // default type.
                    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }

    /**
     * 获取相关文章
     */
    fun findAboutArtList(id: String) {
        viewModelScope.launch {

            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.findAboutArticle(id)
            }

            execute(
                result,
                {
                    // Set with value, not postValue, because this runs on the main thread. A null
                    // data field reaches observers as null.
                    findAboutArticleResp.value = result.data
                },
                {
                    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }

    /**
     * 获取文章详情
     */
    fun getArticleDetail(id: String) {
        viewModelScope.launch {

            val result: ApiResponse<ArticleDetail> = withContext(Dispatchers.IO) {
                VRetrofit.service.getArticleDetail(id)
            }

            execute(
                result,
                {
                    // A null data field replaces any earlier detail with null.
                    articleDetail.value = result.data
                },
                {
                    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
                }
            )
        }
    }
}
