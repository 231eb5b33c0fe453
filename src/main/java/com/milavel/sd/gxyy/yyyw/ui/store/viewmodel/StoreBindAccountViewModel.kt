/*
 * Backs the store's payout-account screens: binding and removing bank cards, binding or unbinding
 * Alipay and WeChat, the SMS codes and transaction password these need, store center data, and
 * withdrawals with their detail lookup. Each request method starts a coroutine through onLaunch
 * with TYPE_DEFAULT, runs one HttpRequestManager call inside withContext(Dispatchers.IO), and
 * passes the ApiResponse to execute with a success lambda and a failure lambda. On success the
 * response data goes into the MutableLiveData field for that request, which the screen observes.
 * On failure msg and code go to the inherited onFailure with TYPE_DEFAULT. The LiveData fields are
 * the only shared state, and each one keeps just the last successful result of its own request.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.HttpRequestManager
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawDetailBean
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawReqResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreBindAccountViewModel(): BaseViewModel() {

    /**
     * Typed Any, like the other unbind, bind, SMS and delete fields, so an observer gets whatever
     * payload the server sent, with no declared shape.
     */
    val addBankResp = MutableLiveData<Any>()
    /**
     * A property and a function may share the name sms in Kotlin; this field is what the sms()
     * request fills.
     */
    val sms = MutableLiveData<Any>()
    val txPwdSetResp = MutableLiveData<Any>()
    val bankListResp = MutableLiveData<List<BankSelectItem>>()
    val bankCardListResp = MutableLiveData<List<BankCardItem>>()
    val delBankResp = MutableLiveData<Any>()
    val storeCenterResp = MutableLiveData<StoreCenterBean>()
    val unbindAliAccountResponse = MutableLiveData<Any>()
    val unBindWeChatAccountResponse = MutableLiveData<Any>()
    val bindAliAccountResponse = MutableLiveData<Any>()

    /**
     * Success and failure handlers for the unbind and store-center requests come in pairs; the !!
     * means a success whose data is null throws instead of posting null.
     */
    private fun unBindWeChatOnSuccess(result: ApiResponse<Any>) {
        unBindWeChatAccountResponse.value = result.data!!
    }

    private fun unBindWeChatOnFailure(result: ApiResponse<Any>) {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }

    private fun unBindAliAccountOnSuccess(result: ApiResponse<Any>) {
        unbindAliAccountResponse.value = result.data!!
    }

    private fun unBindAliAccountOnFailure(result: ApiResponse<Any>) {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }

    //获取门店中心数据
    private fun getStoreCenterDataOnSuccess(result: ApiResponse<StoreCenterBean>) {
        storeCenterResp.value = result.data!!
    }

    private fun getStoreCenterDataOnFailure(result: ApiResponse<StoreCenterBean>) {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }

    //获取支持银行列表
    private fun getBankListOnSuccess(result: ApiResponse<List<BankSelectItem>>) {
        bankListResp.value = result.data!!
    }

    private fun getBankListOnFailure(result: ApiResponse<List<BankSelectItem>>) {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }

    //获取已绑定银行列表
    private fun getBankCardListOnSuccess(result: ApiResponse<List<BankCardItem>>) {
        bankCardListResp.value = result.data!!
    }

    private fun getBankCardListOnFailure(result: ApiResponse<List<BankCardItem>>) {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }

    /**
     * Runs inside the coroutine started by addBankCard, and the network call is moved off the
     * caller's dispatcher onto IO.
     */
    private suspend fun addBankCardRequest(uname: String, bid: String, cardNo: String, code: String) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.bindBankCard(uname, bid, cardNo, code)
        }
        // execute is handed the same result for both branches and chooses which lambda runs; both
        // lambdas run after withContext has returned, back on the coroutine's own dispatcher.
        execute(result, { addBankCardSuccess(result) }, { addBankCardFailure(result) })
    }

    /**
     * Public, unlike the other handlers, so code outside this class could set addBankResp without
     * sending any request.
     */
    fun addBankCardSuccess(result: ApiResponse<Any>) {
        addBankResp.value = result.data!!
    }

    fun addBankCardFailure(result: ApiResponse<Any>) {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }

    /**
     * smsType goes to sendSmsCode unchanged; this class does not check its value.
     */
    private suspend fun smsRequest(phone: String, smsType: Int) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.sendSmsCode(phone, smsType)
        }
        execute(result, { sms.value = result.data!!}, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    /**
     * The password and the code are sent as given; any check that they match or are well formed is
     * not made here.
     */
    private suspend fun setTxPwdRequest(pwd: String, code: String) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.setTxPwd(pwd, code)
        }
        execute(result, { txPwdSetResp.value = result.data!!}, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    /**
     * Only delBankResp is updated on success; bankCardListResp keeps the old list until
     * getBankCardList is called again.
     */
    private suspend fun delBankRequest(id: String) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.delBank(id)
        }
        execute(result, { delBankResp.value = result.data!!}, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    /**
     * Runs the request inline instead of through a separate suspend helper, but takes the same
     * IO-then-execute path.
     */
    fun unBindWeChat() {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HttpRequestManager.unBindWeChat()
            }
            execute(result, { unBindWeChatOnSuccess(result) }, { unBindWeChatOnFailure(result) })
        }
    }

    fun bindAliAccount(aliAccount: String, name: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            bindAliAccountRequest(aliAccount, name)
        }
    }

    fun unBindAliAccount() {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HttpRequestManager.unBindAliAccount()
            }
            execute(result, { unBindAliAccountOnSuccess(result) }, { unBindAliAccountOnFailure(result) })
        }
    }

    fun getStoreCenterData() {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HttpRequestManager.getStoreData()
            }
            execute(result, { getStoreCenterDataOnSuccess(result) }, { getStoreCenterDataOnFailure(result) })
        }
    }

    /**
     * Loads the banks that can be chosen (BankSelectItem), which is a different list from the
     * cards already bound (getBankCardList).
     */
    fun getBankList() {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HttpRequestManager.getBankList()
            }
            execute(result, { getBankListOnSuccess(result) }, { getBankListOnFailure(result) })
        }
    }

    fun getBankCardList() {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HttpRequestManager.getBankCardList()
            }
            execute(result, { getBankCardListOnSuccess(result) }, { getBankCardListOnFailure(result) })
        }
    }

    /**
     * Every call launches a new request, and nothing here merges or blocks repeated taps, so two
     * quick calls send two bind requests.
     */
    fun addBankCard(uname: String, bid: String, cardNo: String, code: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            addBankCardRequest(uname, bid, cardNo, code)
        }
    }

    fun sms(phone: String, smsType: Int) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            smsRequest(phone, smsType)
        }
    }

    fun setTxPwd(pwd: String, code: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            setTxPwdRequest(pwd, code)
        }
    }

    fun delBank(id: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            delBankRequest(id)
        }
    }

    /**
     * Declared below the methods, but since no initializer or init block reads these fields, their
     * place in the initialization order has no effect.
     */
    val storeWithdrawResp = MutableLiveData<WithdrawReqResp>()
    val storeWithdrawDetailResp = MutableLiveData<WithdrawDetailBean>()

    private suspend fun storeWithdrawDetailRequest(orderSn: String) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.storeWithdrawDetail(orderSn)
        }
        execute(result, { storeWithdrawDetailResp.value = result.data!!}, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    /**
     * Sends money as a String with no parsing or range check in this class; the server's reply, a
     * WithdrawReqResp, goes to storeWithdrawResp.
     */
    private suspend fun storeWithdrawRequest(pwd: String, money: String, type: String, ub_id: String) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.storeWithdraw(pwd, money, type, ub_id)
        }
        execute(result, { storeWithdrawResp.value = result.data!!}, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    /**
     * orderSn is passed through unchanged; the result fills storeWithdrawDetailResp, which is
     * separate from the withdraw response itself.
     */
    fun storeWithdrawDetail(orderSn: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            storeWithdrawDetailRequest(orderSn)
        }
    }

    /**
     * Each call starts its own withdrawal request, and nothing here guards against two withdrawals
     * running at once.
     */
    fun storeWithdraw(pwd: String, money: String, type: String, ub_id: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            storeWithdrawRequest(pwd, money, type, ub_id)
        }
    }

    /**
     * Written after its public caller bindAliAccount; Kotlin resolves class members regardless of
     * where they appear.
     */
    private suspend fun bindAliAccountRequest(aliAccount: String, name: String) {
        val result = withContext(Dispatchers.IO) {
            HttpRequestManager.bindAliAccount(aliAccount, name)
        }
        execute(result, { bindAliAccountResponse.value = result.data!!}, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

}
