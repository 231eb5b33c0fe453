/*
 * Fetches pages of a merchant list for a name, rq and location, and publishes them to two LiveData
 * streams. Each call first sets mPage, then captures it and fetches on the IO dispatcher inside
 * onLaunch.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MerchantListViewModel : BaseViewModel(){

    /**
     * Page number of the latest request, starting at 1.
     */
    var mPage = 1

    val refreshData = MutableLiveData<List<MerchantItem>>()
    val loadMoreData = MutableLiveData<List<MerchantItem>>()

    fun getMerchantList(isMore:Boolean,name: String,rq:String,lat:String,lng:String){
        if (isMore){
            mPage ++
        }else{
            mPage = 1
        }
        // Captured so that a newer call changing mPage does not change this request's page.
        val page = mPage
        onLaunch(BaseViewModel.TYPE_DEFAULT){
            val result = try {
                withContext(Dispatchers.IO) {
                    VRetrofit.service.storeIndex(name,rq,lat,lng,page)
                }
            } catch (e: Exception) {
                // If no newer call has moved mPage (page 3 fails while mPage is still 3), it goes
                // back to 2, so the next load-more asks for 3 again. The exception is then
                // rethrown to onLaunch.
                if (isMore && mPage == page) mPage = page - 1
                throw e
            }
            execute(result, {
                // The page is the one the request was sent with;
                // page 1 goes to refreshData and every later page to loadMoreData.
                if (page==1) {
                    refreshData.value = result.data
                }else{
                    loadMoreData.value = result.data
                }
            }, {
                // The same rollback applies when the result is not a success, and then its msg and
                // code are reported.
                if (isMore && mPage == page) mPage = page - 1
                onFailure(result.msg,result.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }


}
