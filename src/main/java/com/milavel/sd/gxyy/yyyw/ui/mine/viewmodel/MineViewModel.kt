/*
 * Loads and updates the signed-in user's profile, followed doctors, help entries and recharge
 * options through VRetrofit service calls, and exposes each result as LiveData for the UI to
 * observe. Every method follows the same path: launch through onLaunch with TYPE_DEFAULT, run the
 * request on Dispatchers.IO, then pass the response to execute. On success, response.data goes
 * into the matching LiveData; on failure, the response's msg and code go to onFailure. The only
 * state shared between calls is focusPage, so a getFocusList(false) call should come before any
 * load-more call.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.EmptyBean
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FocusItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.HelpCenterItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.RechargeIndexItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.RechargeSubOrderResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class MineViewModel : BaseViewModel() {
    //更新个人信息的相关接口
    val updateResp = MutableLiveData<Any>()
    val userInfoResp = MutableLiveData<User>()
    val focus = MutableLiveData<EmptyBean>()      //关注接口
    /**
     * One-based page number for the focus list. A refresh resets it to 1 and each load-more call
     * raises it by one before the request, so after a refresh two load-more calls request pages 2
     * and 3.
     */
    var focusPage = 1    //关注数据的分页
    val focusRefreshData = MutableLiveData<List<FocusItem>?>()   //下拉刷新的数据
    val focusLoadMoreData = MutableLiveData<List<FocusItem>>()  //加载更多的数据
    val helpCenterListData = MutableLiveData<List<HelpCenterItem>?>()  //帮助中心的列表数据
    val rechargeIndexResp = MutableLiveData<List<RechargeIndexItem>?>()  //充值的列表数据
    val rechargeSubOrderResp = MutableLiveData<RechargeSubOrderResp>()  //充值的相关接口

    fun update(file: MultipartBody) {
        onLaunch(TYPE_DEFAULT) {
            // withContext suspends the onLaunch coroutine until the request finishes on the IO
            // dispatcher, so execute runs only after the response exists.
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.updatePersonInfo(file)
            }
            // The first lambda handles success and the second handles failure; this
            // success-then-failure pair is repeated in every method here.
            response.execute({
                updateResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }


    // 基本信息获取的接口
    fun getUserInfo() {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getUserInfo()
            }
            response.execute({
                userInfoResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }



    /**
     * 关注和取消关注接口
     */
    fun focus(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.focusDoctor(id)
            }
            response.execute({
                focus.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }



    //关注列表的接口
    fun getFocusList(isMore: Boolean) {
        // The page is changed before the request is sent, so the request below always uses the
        // updated value.
        if (isMore) {
            focusPage++
        } else {
            focusPage = 1
        }
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getFocusList(focusPage)
            }
            response.execute({
                // focusPage is read again when the response arrives, so page 1 data goes to
                // focusRefreshData and any later page goes to focusLoadMoreData.
                if (focusPage == 1) {
                    //如果是初次获取或者刷新
                    focusRefreshData.value = response.data
                } else {
                    focusLoadMoreData.value = response.data
                }
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }



    //获取帮助中心的列表数据
    fun getHelpList() {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getHelpList()
            }
            response.execute({
                helpCenterListData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    //获取充值的列表数据
    fun getRechargeIndex() {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.rechargeIndex()
            }
            response.execute({
                rechargeIndexResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    //获取创建订单的接口
    fun rechargeSubOrder(money: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // The amount is sent as the same String the caller passed in; it is not parsed or
                // checked here.
                VRetrofit.service.rechargeSubOrder(money)
            }
            response.execute({
                rechargeSubOrderResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }


}
