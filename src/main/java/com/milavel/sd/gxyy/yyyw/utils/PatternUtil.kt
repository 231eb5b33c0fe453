/*
 * Matches a phone string against an eleven-digit mobile pattern; null or empty fails.
 */
package com.milavel.sd.gxyy.yyyw.utils

import java.util.regex.Pattern

class PatternUtil {

    /** 中国大陆手机号 */
    fun isTelPhoneNumber(phone: String?): Boolean {
        if (phone.isNullOrEmpty()) return false
        return Pattern.matches("^1[3-9]\\d{9}$", phone)
    }
}
