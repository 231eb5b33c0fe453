/*
 * Declares an empty subclass of the JPush common service that adds no behaviour.
 */
package com.milavel.sd.gxyy.yyyw.push.service

import cn.jpush.android.service.JCommonService

class PushService : JCommonService(){
}
