/*
 * Restyles the helpdesk ChatFragment: after the base setUpView builds the views, it sets the
 * title, back icon and colour of the title bar and the background of the send button.
 */
package com.milavel.sd.gxyy.yyyw.ui.huanxin.fragment

import android.graphics.Color

import com.hyphenate.helpdesk.easeui.ui.ChatFragment
import com.milavel.sd.gxyy.yyyw.R

class MyChatFragment : ChatFragment() {
    override fun setUpView() {
        super.setUpView()
        // This must run after super, because titleBar and inputMenu are set up there.
        updateViewAttr()
    }

    private fun updateViewAttr() {
        titleBar.setTitle("在线客服")
        titleBar.setLeftImageResource(R.mipmap.ic_title_back_white)
        titleBar.setBackgroundColor(Color.parseColor("#167C76"))
        inputMenu.buttonSend.setBackgroundResource(R.color.green_167C76)
    }
}
