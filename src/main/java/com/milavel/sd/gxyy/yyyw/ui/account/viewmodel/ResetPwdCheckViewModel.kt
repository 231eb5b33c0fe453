/*
 * Drives a password-reset flow: sending an SMS code, checking a phone number with a code, then
 * submitting the new password. Each method runs its request on Dispatchers.IO inside onLaunch, and
 * execute routes the response either into one LiveData field or into onFailure with the response's
 * msg, code and a TYPE tag.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.account.bean.RespTokenUidPhone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetPwdCheckViewModel : BaseViewModel() {
    companion object {
        /**
         * Tag passed to onLaunch and onFailure for the phone-check step; updatePwd also uses it.
         */
        val TYPE_CHECK_PHONE = 0x02
        val TYPE_SMS = 0x03
    }

    val checkPhoneResponse = MutableLiveData<RespTokenUidPhone>()
    val updatePwdResp = MutableLiveData<Any>()
    val sms = MutableLiveData<Any>()

    fun smsResetPwd(phone: String, smsType: Int) {
        onLaunch(TYPE_SMS) {
            // withContext suspends until the call returns, so execute only sees a completed
            // response.
            val response = withContext(Dispatchers.IO) {
               VRetrofit.service.sendSMS(phone,smsType)
            }
            execute(response, {
                sms.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_SMS)
            })
        }
    }
    fun resetCheckPhone(phone: String, code:String) {
        onLaunch(TYPE_CHECK_PHONE) {
            val response = withContext(Dispatchers.IO) {
               VRetrofit.service.checkPhone(phone,code)
            }
            execute(response, {
                checkPhoneResponse.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_CHECK_PHONE)
            })
        }
    }
    fun updatePwd(pwd1: String,pwd2:String) {
        // Shares TYPE_CHECK_PHONE with resetCheckPhone, so a failure here reaches onFailure under
        // the same tag.
        onLaunch(TYPE_CHECK_PHONE) {
            val response = withContext(Dispatchers.IO) {
               VRetrofit.service.resetPwd(pwd1,pwd2)
            }
            execute(response, {
                updatePwdResp.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_CHECK_PHONE)
            })
        }
    }
}
