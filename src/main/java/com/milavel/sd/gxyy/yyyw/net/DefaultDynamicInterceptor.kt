/*
 * Adds the saved token to each request's dynamic parameter map when one exists.
 */
package com.milavel.sd.gxyy.yyyw.net

import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.net.base.BaseDynamicInterceptor
import java.util.TreeMap

/**
 * 公共参数：已有 token 时给每个请求加上 token
 */
class DefaultDynamicInterceptor : BaseDynamicInterceptor<DefaultDynamicInterceptor>() {

    override fun dynamic(dynamicMap: TreeMap<String, String>): TreeMap<String, String> {
        val token = AccountHelper.token
        // A token already in the map is kept, and an empty saved token adds nothing, so signed-out
        // requests go out without it.
        if (token.isNotEmpty() && !dynamicMap.containsKey("token")) {
            dynamicMap["token"] = token
        }
        return dynamicMap
    }
}
