/*
 * An empty class with no fields or members, so its instances carry only their type.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.bean

class MapPointSearchSelectedEvent
