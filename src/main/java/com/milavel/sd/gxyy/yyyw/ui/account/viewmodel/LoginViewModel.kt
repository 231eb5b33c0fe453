/*
 * Runs three account requests (password login, sending an SMS code, and SMS-code login) on
 * Dispatchers.IO inside onLaunch. Each response goes to execute with two lambdas: the first writes
 * response.data into that request's LiveData, and the second passes msg and code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {
    /**
     * Holds the User from password login, while smsLoginResponse holds the one from code login, so
     * observers can tell which flow finished.
     */
    val loginResponse = MutableLiveData<User>()
    val sms = MutableLiveData<Any>()
    val smsLoginResponse = MutableLiveData<User>()

    fun login(phone: String, pwd: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            // The network call runs on Dispatchers.IO, but the LiveData writes below use .value,
            // which LiveData permits only on the main thread.
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.loginPwd(phone, pwd)
            }
            response.execute({
                loginResponse.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun sms(phone: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.sendSMS(phone, 2)
            }
            response.execute({
                sms.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun smsLogin(phone: String, code: String) {
        onLaunch(BaseViewModel.TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.loginCode(phone, code)
            }
            response.execute({
                smsLoginResponse.value = response.data
            }, {
                onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
            })

        }
    }
}
