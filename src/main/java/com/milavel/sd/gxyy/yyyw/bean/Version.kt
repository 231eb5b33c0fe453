/*
 * Holds version text, flag, url, integer vcode and content; Serializable for Intent extras.
 */
package com.milavel.sd.gxyy.yyyw.bean

import java.io.Serializable

data class Version(var version: String, var flag: String, var url: String, var vcode : Int , var content : String) : Serializable
