/*
 * ViewModel that performs a phone and password login and publishes the returned user through
 * loginResponse.
 */
package com.milavel.sd.gxyy.yyyw.basic

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BaseTestViewModel : BaseViewModel() {


    val loginResponse = MutableLiveData<User>()


    fun login(phone: String, pwd: String) {
        onLaunch(TYPE_DEFAULT) {
            // The network call runs on the IO dispatcher, and execute then picks the success or
            // failure branch for the response.
            val response = withContext(Dispatchers.IO) {
                VRetrofit.service.loginPwd(phone, pwd)
            }

            execute(response, {
                loginResponse.value = response.data
            }, {
                // On failure the response's message and code are passed to onFailure, and
                // loginResponse is left unchanged.
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })

        }
    }

}
