/*
 * Pairs a title with a date-time string; both are required and read-only.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

data class LogisticsItem(val title: String,val dateTime:String)
