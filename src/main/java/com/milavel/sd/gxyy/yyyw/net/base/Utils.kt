/*
 * Null check that returns the value as non-null or throws NullPointerException carrying message.
 */
package com.milavel.sd.gxyy.yyyw.net.base

object Utils {

    /**
     * 为空时抛出 NullPointerException(message)
     */
    @JvmStatic
    fun <T> checkNotNull(t: T?, message: String): T {
        if (t == null) throw NullPointerException(message)
        return t
    }
}
