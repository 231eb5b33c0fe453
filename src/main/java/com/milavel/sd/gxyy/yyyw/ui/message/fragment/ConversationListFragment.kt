/*
 * Shows one customer service row built in code, whose subtitle is the latest message of the
 * current chat. The conversation id comes from the chat manager's boundChat, or the fixed fallback
 * id when none is bound. The same id is used both to read messages and to open the chat, so the
 * row and the chat screen agree.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hyphenate.chat.ChatClient
import com.milavel.sd.gxyy.yyyw.ui.huanxin.activity.MyChatActivity
import com.qmuiteam.qmui.kotlin.dip

/**
 * 在线客服会话列表：当前客服会话（最近一次聊天的客服号，没有时用默认客服号）及其最后一条消息，点击进入聊天
 */
class ConversationListFragment : Fragment() {

    /**
     * Set in onCreateView and read in onResume, which runs after it.
     */
    private var nameTv: TextView? = null
    private var lastMsgTv: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F7F6F5"))
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dip(15), dip(12), dip(15), dip(12))
        }
        nameTv = TextView(context).apply {
            text = "在线客服"
            textSize = 15f
            setTextColor(Color.parseColor("#333333"))
        }
        lastMsgTv = TextView(context).apply {
            textSize = 13f
            setTextColor(Color.parseColor("#888888"))
            // Keeps a long last message to one line.
            setSingleLine()
        }
        row.addView(nameTv)
        row.addView(lastMsgTv)
        row.setOnClickListener {
            startActivity(Intent(context, MyChatActivity::class.java).apply {
                putExtra("extra_service_im_number", conversationId())
            })
        }
        root.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onResume() {
        super.onResume()
        // 回到本页时刷新最后一条消息
        val last = ChatClient.getInstance().chatManager().getMessages(conversationId()).lastOrNull()
        // Falls back to the prompt when there are no messages or the last one has no text.
        lastMsgTv?.text = last?.text ?: "暂无消息，点击咨询客服"
    }

    /**
     * Evaluated on each call, so a newly bound chat is picked up on the next resume or tap.
     */
    private fun conversationId(): String =
        ChatClient.getInstance().chatManager().boundChat ?: "YOUR_SERVICE_IM_NUMBER"
}
