/*
 * Pairs a mutable empty flag with an integer type; both can change.
 */
package com.milavel.sd.gxyy.yyyw.bean

class EmptyEvent(var empty : Boolean, var type : Int)
