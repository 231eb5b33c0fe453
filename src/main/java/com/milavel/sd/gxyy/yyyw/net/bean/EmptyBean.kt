/*
 * Declares a class with no properties or methods, so instances carry no data.
 */
package com.milavel.sd.gxyy.yyyw.net.bean

class EmptyBean
