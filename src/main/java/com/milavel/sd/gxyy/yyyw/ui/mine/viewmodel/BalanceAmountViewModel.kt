/*
 * Fetches balance records page by page on the IO dispatcher and publishes them to LiveData,
 * sending first-page results to bRefresh and later pages to bLoadMore.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.BalanceAmountItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BalanceAmountViewModel : BaseViewModel() {

    val bRefresh = MutableLiveData<List<BalanceAmountItem>>()
    val bLoadMore = MutableLiveData<List<BalanceAmountItem>>()
    var bPage = 1

    fun getBalanceList(
        isMore: Boolean,
        log_type: String,
        status: String,
        sTime: String,
        eTime: String
    ) {
        // A fresh load resets to page 1, while each load-more call advances first, so a refresh
        // followed by two load-mores requests pages 1, 2, 3.
        if (isMore) bPage++ else bPage = 1
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getBalanceList(log_type, status, sTime, eTime, bPage)
            }
            response.execute({
                // The current bPage picks the LiveData that receives the results.
                if (bPage == 1) bRefresh.value = response.data else bLoadMore.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }
}
