package com.milavel.sd.gxyy.yyyw.net.bean

/**
 * data is non-null Any, so a value must be supplied even for request errors.
 */
data class ErrorBean (
    var type:Int , //-1请求错误  1 返回错误(code)  2 返回错误 （data or 其它）
    var code:Int ,
    var data:Any ,
    var msg:String
)
