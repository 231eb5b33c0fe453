/*
 * Receives HMS push messages and only logs each one after the base class handles it.
 */
package com.milavel.sd.gxyy.yyyw.push.service

import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class MyHmsMessageService : HmsMessageService() {
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Log.i("aaa", message.toString())
    }
}
