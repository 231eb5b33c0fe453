/*
 * Data class holding width, height and url, with value-based equality.
 */
package com.milavel.sd.gxyy.yyyw.bean

data class Image(var width: Int, var height: Int, var url: String)
