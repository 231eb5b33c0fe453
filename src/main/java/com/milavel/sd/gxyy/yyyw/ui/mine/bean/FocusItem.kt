/*
 * Holds six nullable, reassignable strings, compared and copied by value.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

data class FocusItem(var dep_name: String?, var did: String?, var doc_name: String?, var doc_pic: String?, var doc_title: String?, var hos_abbreviation: String?)
{
}
