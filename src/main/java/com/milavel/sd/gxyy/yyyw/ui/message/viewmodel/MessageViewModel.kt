/*
 * Backs a message screen: it loads three paged message lists (system, service and event news),
 * marks or deletes single messages, and fetches an order's detail. Each method runs its service
 * call on the IO dispatcher inside onLaunch. The response's execute then runs either a success
 * block, which posts the data to a LiveData, or a failure block, which passes the message and code
 * to onFailure. Each list keeps its own page counter: isMore=true advances it and false resets it
 * to 1.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.message.bean.MessageItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageViewModel : BaseViewModel() {

    val readResp = MutableLiveData<Any>()
    val deleteResp = MutableLiveData<Any>()

    /**
     * Page of the system list last requested. It changes before the request is sent and steps back
     * if a load-more request fails.
     */
    var sysPage = 1
    val sysRefreshData = MutableLiveData<List<MessageItem>>()
    val sysLoadMoreDate = MutableLiveData<List<MessageItem>>()

    var svPage = 1
    val svRefreshData = MutableLiveData<List<MessageItem>>()
    val svLoadMoreDate = MutableLiveData<List<MessageItem>>()

    var enPage = 1
    val enRefreshData = MutableLiveData<List<MessageItem>>()
    val enLoadMoreDate = MutableLiveData<List<MessageItem>>()

    val orderDetailResp = MutableLiveData<OrderDetail>()

    /**
     * Both id and type go to the service unchanged. The posted value is whatever data the response
     * carries.
     */
    fun msgRead(id: String, type: String = "2") {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.msgRead(id, type)
            }

            response.execute({
                readResp.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun msgDelete(id: String, type: String = "2") {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.msgDelete(id, type)
            }

            response.execute({
                deleteResp.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * Example: with sysPage at 3, a load-more call requests page 4, and a failure sets it back to
     * 3 so the next try asks for page 4 again.
     */
    fun getSysMsgList(isMore: Boolean) {
        if (isMore) {
            sysPage++
        } else {
            sysPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.msgIndex("1", sysPage)
            }

            response.execute({
                // The target LiveData is chosen by the counter at callback time, not by isMore, so
                // a refresh always lands in sysRefreshData.
                if (sysPage == 1) {
                    sysRefreshData.value = response.data
                } else {
                    sysLoadMoreDate.value = response.data
                }
            }, {
                // A failed refresh is not rolled back, so the counter stays at 1.
                if (isMore) sysPage--
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun getServiceMsgList(isMore: Boolean) {
        // When no one is logged in, the method returns before touching svPage or posting anything,
        // so observers get no update.
        if (!AccountHelper.isLogin()) return
        if (isMore) {
            svPage++
        } else {
            svPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // Uses the same endpoint as the system list, with "2" in place of "1" as the first
                // argument.
                VRetrofit.service.msgIndex("2", svPage)
            }

            response.execute({
                if (svPage == 1) {
                    svRefreshData.value = response.data
                } else {
                    svLoadMoreDate.value = response.data
                }
            }, {
                if (isMore) svPage--
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun getEventNewsList(isMore: Boolean) {
        if (isMore) {
            enPage++
        } else {
            enPage = 1
        }
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // Event news comes from a separate endpoint that takes only the page number.
                VRetrofit.service.msgActivityIndex(enPage)
            }

            response.execute({
                if (enPage == 1) {
                    enRefreshData.value = response.data
                } else {
                    enLoadMoreDate.value = response.data
                }
            }, {
                if (isMore) enPage--
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * Not tied to the list counters. Each successful call replaces the value in orderDetailResp.
     */
    fun getOrderDetail(orderSn: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.getOrderDetail(orderSn)
            }
            response.execute({
                orderDetailResp.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

}
