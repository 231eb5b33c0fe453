/*
 * Runtime exception carrying a server error code, a message and a payload; code 200 counts as
 * success.
 */
package com.milavel.sd.gxyy.yyyw.net.base

/**
 * @des 异常
 */
class ApiException : RuntimeException {

    /**
     * 错误码
     */
    var mErrorCode: Int = 0

    val isSuccessful: Boolean
        get() = mErrorCode == 200

    var msg: String
    var data: Any

    /**
     * msg also becomes the exception message.
     */
    constructor(mErrorCode: Int, msg: String, data: Any) : super(msg) {
        this.mErrorCode = mErrorCode
        this.msg = msg
        this.data = data
    }

}
