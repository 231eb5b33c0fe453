/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK kefu-easeui (com.hyphenate, not served here).
 * The chat screen: title bar, the list of messages sent in this chat, and the input row. The
 * service number comes from the argument "extra_service_im_number". Sending adds the text to
 * ChatClient's chat manager and to the list; the title bar's back image finishes the activity.
 * setUpView() runs once the views exist (subclasses restyle them there).
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.EaseChatInputMenu;
import com.hyphenate.helpdesk.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

public class ChatFragment extends Fragment {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";

    protected EaseTitleBar titleBar;
    protected ListView messageList;
    protected EaseChatInputMenu inputMenu;
    protected String toChatUsername;
    protected ArrayAdapter<Message> messageAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        titleBar = new EaseTitleBar(inflater.getContext());
        root.addView(titleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new ListView(inflater.getContext());
        root.addView(messageList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        inputMenu = new EaseChatInputMenu(inflater.getContext());
        root.addView(inputMenu, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString(EXTRA_SERVICE_IM_NUMBER);
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername == null ? "" : toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().finish();
            }
        });
        messageAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(ChatClient.getInstance().chatManager().getMessages(toChatUsername)));
        messageList.setAdapter(messageAdapter);
        inputMenu.buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputMenu.editText.getText().toString();
                if (text.trim().isEmpty()) return;
                sendTextMessage(text);
                inputMenu.editText.setText("");
            }
        });
    }

    /** Sends text to this chat's service number and shows it in the list. */
    protected void sendTextMessage(String text) {
        Message message = ChatClient.getInstance().chatManager().sendMessage(toChatUsername, text);
        messageAdapter.add(message);
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    public void onBackPressed() {
    }
}
