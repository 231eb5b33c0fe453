/*
 * Sends the WeChat account requests (profile, SMS code, login, bind, merge, password, unbind) and
 * publishes each result to its own LiveData. Each method runs the same steps: onLaunch with a type
 * code, the service call on Dispatchers.IO, then execute either stores resp.data in the matching
 * LiveData or passes resp.msg, resp.code and the same type code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class WXViewModel : BaseViewModel() {

    /**
     * 微信登录回调
     */
    val loginData = MutableLiveData<User>()

    /**
     * 微信登录合并
     */
    val mergeData = MutableLiveData<User>()

    /**
     * 微信登录设置密码
     */
    val setData = MutableLiveData<User>()

    /**
     * 验证码
     */
    val sms = MutableLiveData<Any>()

    /**
     * 解绑微信
     */
    val unBindWeChatAccountResponse = MutableLiveData<Any>()
    /**
     * Filled by bind; userInfoResp below is filled by getUserInfo.
     */
    val bindWechatResp = MutableLiveData<Any>()
    val userInfoResp = MutableLiveData<User>()


    fun getUserInfo() {
        onLaunch(TYPE_DEFAULT) {
            val resp = withContext(Dispatchers.IO) { VRetrofit.service.getUserInfo() }
            resp.execute({ userInfoResp.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_DEFAULT) })
        }
    }

    /**
     * The type value goes to sendSMS unchanged.
     */
    fun sms(phone: String, type: Int) {
        onLaunch(TYPE_SMS) {
            val resp = withContext(Dispatchers.IO) { VRetrofit.service.sendSMS(phone, type) }
            resp.execute({ sms.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_SMS) })
        }
    }

    /**
     * Only login sends age; bind has no age parameter.
     */
    fun login(unionId: String, openid: String, wx_name: String, pic: String, sex: String, age: String) {
        onLaunch(TYPE_LOGIN) {
            val resp = withContext(Dispatchers.IO) { VRetrofit.service.thirdLogin(unionId, openid, wx_name, pic, sex, age) }
            resp.execute({ loginData.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_LOGIN) })
        }
    }

    /**
     * Arguments go to bindWechat in a different order from this method's parameters: wx_name, pic,
     * sex, openid, unionId.
     */
    fun bind(unionId: String, openid: String, wx_name: String, pic: String, sex: String) {
        onLaunch(TYPE_BIND) {
            val resp = withContext(Dispatchers.IO){VRetrofit.service.bindWechat(wx_name,pic, sex, openid, unionId)  }
            resp.execute({ bindWechatResp.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_BIND) })
        }
    }

    /**
     * The caller builds the multipart body; this method only forwards it to thirdMerge, and setPwd
     * does the same with thirdSet.
     */
    fun merge(file: MultipartBody) {
        onLaunch(TYPE_MERGE) {
            val resp = withContext(Dispatchers.IO) { VRetrofit.service.thirdMerge(file) }
            resp.execute({ mergeData.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_MERGE) })
        }
    }

    fun setPwd(file: MultipartBody) {
        onLaunch(TYPE_SET) {
            val resp = withContext(Dispatchers.IO) { VRetrofit.service.thirdSet(file) }
            resp.execute({ setData.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_SET) })
        }
    }

    fun unBindWeChat() {
        onLaunch(TYPE_UNBIND_WECHAT_ACCOUNT) {
            val resp = withContext(Dispatchers.IO){VRetrofit.service.unBindWeChat()}
            resp.execute({ unBindWeChatAccountResponse.value = resp.data }, { onFailure(resp.msg, resp.code, TYPE_UNBIND_WECHAT_ACCOUNT) })
        }
    }

    /**
     * Each request has its own value, 1 to 6, and passes it to both onLaunch and onFailure so
     * observers can tell which request failed; a new request needs an unused value.
     */
    companion object {
        val TYPE_LOGIN = 0x01
        val TYPE_MERGE = 0x02
        val TYPE_SET = 0x03
        val TYPE_SMS = 0x04
        val TYPE_UNBIND_WECHAT_ACCOUNT = 0x05
        val TYPE_BIND = 0x06
    }
}
