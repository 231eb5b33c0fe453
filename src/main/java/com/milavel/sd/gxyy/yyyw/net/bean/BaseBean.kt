/*
 * Immutable holder of a code, a message and a non-null untyped payload.
 */
package com.milavel.sd.gxyy.yyyw.net.bean

data class BaseBean(
    val code:Int,
    val msg:String,
    val data:Any
)
