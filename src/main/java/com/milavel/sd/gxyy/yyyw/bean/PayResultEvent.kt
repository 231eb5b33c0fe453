/*
 * Wraps a single boolean result; equal results compare equal as data.
 */
package com.milavel.sd.gxyy.yyyw.bean

data class PayResultEvent(var result: Boolean)
