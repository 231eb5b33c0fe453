/*
 * Callback contract for a filter picker: implementers must handle cancel, while the four ensure
 * confirmations default to empty bodies and are overridden only when needed.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_

import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean

interface OnFilterListener {
    fun cancel(type: Int)
    fun ensureDepartment(type: Int, currentItem: GPDepAdsBean?, currentItemChild: GPDepAdsBean.Child?) {

    }
    fun ensureAddress(type: Int, currentItem: GPDepAdsBean?, currentItemChild: GPDepAdsBean.Child?) {

    }
    fun ensureFilterItems(type: Int, currentIds: String) {

    }


    fun ensureStr(type: Int, currentItem: String) {

    }


}
