/*
 * Carries an integer type, fixed at construction and read-only afterward.
 */
package com.milavel.sd.gxyy.yyyw.bean

/**
 * Des：刷新事件
 */
class RefreshEvent{
    val type : Int

    constructor(type: Int) {
        this.type = type
    }
}
