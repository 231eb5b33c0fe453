/*
 * Stores the Application instance in mInstance and hands it to SimpleToast at startup; reading
 * mInstance before onCreate throws, because the delegate is notNull.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.app.Application
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import kotlin.properties.Delegates

open class BaseApplication : Application() {

    companion object {
        var mInstance: BaseApplication by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        //初始化吐司
        SimpleToast.init(mInstance)
    }

}
