/*
 * Fetches feedback type labels and submits feedback through VRetrofit.service, exposing the
 * results as LiveData. Each method launches through onLaunch and runs its request on
 * Dispatchers.IO. execute then picks success, which stores result.data, or failure, which passes
 * msg and code to onFailure. The two methods share no state.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedBackViewModel : BaseViewModel() {

    /**
     * Set only when a submission succeeds, and holds result.data untyped.
     */
    val feedBackResponse = MutableLiveData<Any>()
    val fbTypesResp = MutableLiveData<List<LabelItem>>() // 专门管反馈类型

    //提交反馈信息
    fun commitFeedBack(type: String, content: String, pic: String, contactWay: String) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.feedBackAdd(type, content, pic, contactWay)
            }
            // The value is assigned after withContext returns, so it runs back on the launching
            // coroutine's context rather than on IO.
            result.execute(success = {
                feedBackResponse.value = result.data
            }, failure = {
                onFailure(result.msg, result.code, TYPE_DEFAULT)

            })
        }
    }

    fun getFbTypes() {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.getFdbTypes()
            }
            result.execute(success = {
                fbTypesResp.value = result.data
            }, failure = {
                onFailure(result.msg, result.code, TYPE_DEFAULT)
            })
        }

    }


}
