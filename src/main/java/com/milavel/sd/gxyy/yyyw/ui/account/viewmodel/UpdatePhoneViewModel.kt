/*
 * Sends a verification SMS to a phone number and submits a new phone number with its code. Each
 * request runs on the IO dispatcher inside onLaunch. execute then either puts the response data
 * into the matching LiveData or passes msg and code to onFailure, tagged with TYPE_SMS or
 * TYPE_UPDATE.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdatePhoneViewModel:BaseViewModel() {

    /**
     * Set only when phoneEdit succeeds, holding its untyped data.
     */
    val updatePhoneResponse = MutableLiveData<Any>()

    fun updateCommit(phone:String,code:String){
        onLaunch(TYPE_UPDATE){
            val responseResult=withContext(Dispatchers.IO){
                VRetrofit.service.phoneEdit(phone,code)
            }
            responseResult.execute({
                updatePhoneResponse.value = responseResult.data
            },{
                onFailure(responseResult.msg,responseResult.code, TYPE_UPDATE)
            })
        }
    }

    /**
     * Set only when sendSMS succeeds, holding its untyped data.
     */
    val sms = MutableLiveData<Any>()

    fun sms(phone:String){
        onLaunch(TYPE_SMS){
            val responseResult =withContext(Dispatchers.IO){
                VRetrofit.service.sendSMS(phone,4)
            }
            responseResult.execute({
                sms.value = responseResult.data
            },{
                onFailure(responseResult.msg,responseResult.code, TYPE_SMS)
            })
        }
    }

    companion object{
        val TYPE_UPDATE = 1
        val TYPE_SMS = 2
    }

}
