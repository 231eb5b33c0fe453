/*
 * Sends registration, set-password and reset-password requests through VRetrofit and publishes the
 * returned User in LiveData. Each method launches via onLaunch with a type tag and fetches on the
 * IO dispatcher. It then passes the response to execute with one lambda that stores the data and
 * one that reports msg and code to onFailure under the same tag.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPwdViewModel : BaseViewModel() {
    /**
     * Both setPwd and resetPwd write here, so an observer cannot tell which call produced the
     * User.
     */
    val setPwdResponse = MutableLiveData<User>()
    val registerResponse = MutableLiveData<User>()

    /*注册*/
    fun register(phone: String, code: String, pwd: String, pwd1: String) = onLaunch(RegisterViewModel.TYPE_REGISTER) {
        // withContext resumes in the launching coroutine's context, so the LiveData.value
        // assignments below do not run on IO, and setValue requires the main thread.
        val response = withContext(Dispatchers.IO) { VRetrofit.service.register(phone, code, pwd, pwd1) }
        execute(
            response,
            { registerResponse.value = response.data },
            { onFailure(response.msg, response.code, RegisterViewModel.TYPE_REGISTER) }
        )
    }

    /*设置密码*/
    fun setPwd(pwd: String, pwd1: String) = onLaunch(TYPE_DEFAULT) {
        val response = withContext(Dispatchers.IO) { VRetrofit.service.setPwd(pwd, pwd1) }
        execute(
            response,
            { setPwdResponse.value = response.data },
            { onFailure(response.msg, response.code, TYPE_DEFAULT) }
        )
    }

    /*忘记密码 */
    fun resetPwd(pwd: String, pwd1: String) = onLaunch(TYPE_DEFAULT) {
        val response = withContext(Dispatchers.IO) { VRetrofit.service.resetPwd(pwd, pwd1) }
        execute(response,
            { setPwdResponse.value = response.data },
            { onFailure(response.msg, response.code, TYPE_DEFAULT) }
        )
    }

}
