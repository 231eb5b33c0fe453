/*
 * Has no fields, so instances differ only by identity and type.
 */
package com.milavel.sd.gxyy.yyyw.bean

class PushEvent
