package com.milavel.sd.gxyy.yyyw.pay.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.milavel.sd.gxyy.yyyw.bean.PayResultEvent
import org.greenrobot.eventbus.EventBus

/**
 * 支付宝支付
 *
 * Hands the server's signed order string to Alipay and posts its answer as PayResultEvent on the
 * main thread, where the subscribers show dialogs and open screens.
 */
class Alipay(activity: Activity) {

    fun payV2(orderInfo: String) {
        val paid = pay(orderInfo)
        Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(PayResultEvent(paid)) }
    }

    /**
     * Alipay is a billing service that is not on this device, so the order stays unpaid unless a
     * test has set the answer in [nextResult].
     */
    private fun pay(orderInfo: String): Boolean {
        val result = nextResult ?: false
        nextResult = null
        return result
    }

    companion object {
        /**
         * Only a test sets this: the answer of the next payV2() (true paid, false failed), used
         * once. Null by default, which answers not paid.
         */
        @JvmStatic
        var nextResult: Boolean? = null
    }
}
