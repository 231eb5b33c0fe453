/*
 * Holds state for the settings screen. Each of the three calls launches through onLaunch with
 * TYPE_DEFAULT and fetches one server response on Dispatchers.IO. It then hands that response to
 * execute with two blocks: one publishes res.data to its LiveData field, and the other passes
 * res.msg and res.code to onFailure. The calls share no other state and need no order.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.main.bean.ChannelAppConfig
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.upgrade.VersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingViewModel : BaseViewModel() {
    val versionResp = MutableLiveData<VersionInfo>()
    val deleteAccountResp = MutableLiveData<Any>()
    val channelConfigResp = MutableLiveData<ChannelAppConfig>()

    fun checkNewVersion() {
        onLaunch(
            type = BaseViewModel.TYPE_DEFAULT
        ) {
            // withContext hands the response back to the launching coroutine's context, so the
            // LiveData value is set there, not on the IO thread.
            val res = withContext(Dispatchers.IO) {
                VRetrofit.service.homeVersion()
            }
            res.execute({
                // The !! throws NullPointerException if this block runs while data is null.
                versionResp.value = res.data!!
            }, {
                onFailure(res.msg, res.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    fun deleteAccount() {
        onLaunch(
            type = BaseViewModel.TYPE_DEFAULT
        ) {
            val res = withContext(Dispatchers.IO) {
                VRetrofit.service.closeAccountInterface()
            }
            res.execute({
                deleteAccountResp.value = res.data!!
            }, {
                onFailure(res.msg, res.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }

    /**
     * channel is passed unchanged as the only request argument.
     */
    fun getChannelConfig(channel: String) {
        onLaunch(
            type = BaseViewModel.TYPE_DEFAULT
        ) {
            val res = withContext(Dispatchers.IO) {
                VRetrofit.service.getChannelConfig(channel)
            }
            res.execute({
                channelConfigResp.value = res.data!!
            }, {
                onFailure(res.msg, res.code, BaseViewModel.TYPE_DEFAULT)
            })
        }
    }
}
