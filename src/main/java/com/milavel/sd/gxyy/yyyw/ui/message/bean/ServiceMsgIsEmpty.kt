/*
 * Carries one read-only flag, set once through the constructor.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.bean

class ServiceMsgIsEmpty {

    val isEmpty:Boolean
    constructor(isEmpty:Boolean){
        this.isEmpty = isEmpty
    }
}
