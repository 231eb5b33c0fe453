/*
 * Hosts a helpdesk chat screen for the service number passed in the "extra_service_im_number"
 * extra. onCreate reads that number, attaches a MyChatFragment that gets the same extras, and
 * binds the ChatClient chat manager to the number. Back presses reach the fragment before the
 * activity closes. A new intent for a different number finishes this screen and starts a fresh
 * one.
 */
package com.milavel.sd.gxyy.yyyw.ui.huanxin.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.ui.BaseActivity
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.huanxin.fragment.MyChatFragment

class MyChatActivity : BaseActivity() {

    protected var chatFragment: MyChatFragment? = null
    protected var toChatUsername: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mychat_layout)
        val intent = intent
        val extras = intent.extras
        // The extras bundle must be present. The number is kept so that onNewIntent can compare it
        // with later intents.
        toChatUsername = extras!!.getString("extra_service_im_number")
        chatFragment = MyChatFragment()
        // The fragment gets the whole extras bundle, so it sees the same service number.
        chatFragment!!.arguments = intent.extras
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().add(R.id.container1, chatFragment!!).commit()
        ChatClient.getInstance().chatManager().bindChat(toChatUsername)
        window.statusBarColor = Color.parseColor("#167C76")
    }

    override fun onBackPressed() {
        // The fragment's own back handling runs first, then the activity's default back behaviour.
        chatFragment!!.onBackPressed()
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val userId = intent.getStringExtra("extra_service_im_number")
        // For the same number the screen stays, now holding the updated intent set above.
        if (toChatUsername == userId) {
            super.onNewIntent(intent)
        } else {
            // A different service number: restart the chat screen for it
            finish()
            // The new intent carries the new number, so the fresh instance reads and binds it in
            // onCreate.
            startActivity(intent)
        }
    }
}
