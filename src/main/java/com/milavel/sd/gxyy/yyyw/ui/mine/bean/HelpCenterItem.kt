/*
 * Holds three nullable strings; equality, hashing and copy use all three.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

data class HelpCenterItem(var h5_link: String?, var id: String?, var title: String?)
{
}
