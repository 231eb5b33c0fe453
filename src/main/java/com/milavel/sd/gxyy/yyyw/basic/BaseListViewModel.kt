/*
 * Paged list view model. onRefreshing resets the page counter to 1 and calls request(false), and
 * onLoadMore calls request(true) with the page unchanged. Subclasses advance mPage and post to the
 * LiveData fields.
 */
package com.milavel.sd.gxyy.yyyw.basic

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean

/**
 * 基础mvvm
 */
abstract class BaseListViewModel<Model> : BaseViewModel() {

    protected var mPage = 1
    val refreshData = MutableLiveData<List<Model>>()
    val moreData = MutableLiveData<List<Model>>()
    val noMoreData = MutableLiveData<ErrorBean>()
    val completeData = MutableLiveData<ErrorBean>()
    val searchCount = MutableLiveData<Int>()

    fun onRefreshing() {
        mPage = 1
        request(false)
    }

    fun onLoadMore() {
        request(true)
    }

    abstract fun request(isMore: Boolean)


}
