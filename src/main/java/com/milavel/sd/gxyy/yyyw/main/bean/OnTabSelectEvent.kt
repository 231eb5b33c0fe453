/*
 * Event object that carries the class name of a selected tab.
 */
package com.milavel.sd.gxyy.yyyw.main.bean

class OnTabSelectEvent(className:String?){
    val className:String? = className
}
