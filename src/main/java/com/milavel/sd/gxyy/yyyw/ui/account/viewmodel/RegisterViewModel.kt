/*
 * Runs the register and send-SMS calls on the IO dispatcher, then publishes each response's data
 * to its own LiveData or passes its msg and code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegisterViewModel : BaseViewModel() {

    /**
     * Each request passes the same constant to both onLaunch and onFailure, tying the two to one
     * request kind.
     */
    companion object {
        val TYPE_REGISTER = 1
        val TYPE_SMS = 2
    }

    val nextResponse = MutableLiveData<User>()
    val sms = MutableLiveData<Any>()

    fun next(phone: String, code :String,pwd: String,pwd1: String) {
        onLaunch(TYPE_REGISTER) {
            val response = withContext(Dispatchers.IO){VRetrofit.service.register(phone, code,pwd,pwd1)}
            response.execute({
                // Setting value rather than calling postValue requires this coroutine to be back
                // on the main thread after withContext.
                nextResponse.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_REGISTER)
            })
        }
    }

    fun sms(phone: String) {
        onLaunch(TYPE_SMS) {
            val response = withContext(Dispatchers.IO){VRetrofit.service.sendSMS(phone,1)}
            response.execute({
                // Because sms is typed Any, observers get whatever data sendSMS returns, uncast.
                sms.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_SMS)
            })
        }
    }
}
