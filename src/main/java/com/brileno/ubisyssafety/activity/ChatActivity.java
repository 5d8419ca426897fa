/*
 * Opens a chat conversation with one user, or with a group when chatType is 2, lists its messages
 * and sends typed text. initData fetches the conversation and binds a simple list adapter over its
 * messages. sendMessage marks group messages, hands them to the chat manager, then refreshes the
 * list and scrolls it to the end. A "url" extra is sent as a file message when the page is first
 * created.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.utils.FillSystemUtil;

/**
 * 聊天：和一个人（chatType为2时是群）的会话，发送输入的文字；带url时先发送该文件
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv_message;
    private EditText et_message;
    private Button btn_send;

    /**
     * Defaults to 1 when the extra is missing; only the value 2 selects group chat.
     */
    private int chatType;
    /**
     * Serves both as the conversation id and as the recipient of every message created here.
     */
    private String toChatUsername;
    private CommonAdapter<EMMessage> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FillSystemUtil fillSystemUtil = new FillSystemUtil(this);
        fillSystemUtil.fillSystemBar();
        setContentView(R.layout.activity_chat);
        chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = getIntent().getStringExtra("userId");
        initView();
        initData();
        String url = getIntent().getStringExtra("url");
        // The null savedInstanceState check stops the file from being sent again when the activity
        // is recreated, for example after rotation.
        if (savedInstanceState == null && !TextUtils.isEmpty(url)) {
            sendMessage(EMMessage.createFileSendMessage(url, toChatUsername));
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText(getIntent().getStringExtra("nickName"));
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        lv_message = (ListView) findViewById(R.id.lv_chat_message);
        et_message = (EditText) findViewById(R.id.et_chat_message);
        btn_send = (Button) findViewById(R.id.btn_chat_send);
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        adapter = new CommonAdapter<EMMessage>(this, conversation.getAllMessages(), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, EMMessage item) {
                EMMessageBody body = item.getBody();
                // Text bodies show their text; other bodies show the file label, followed by the
                // file name only for normal file bodies.
                if (body instanceof EMTextMessageBody) {
                    helper.setText(android.R.id.text1, ((EMTextMessageBody) body).getMessage());
                } else {
                    helper.setText(android.R.id.text1, "[文件]" + (body instanceof EMNormalFileMessageBody ? ((EMNormalFileMessageBody) body).getFileName() : ""));
                }
            }
        };
        lv_message.setAdapter(adapter);
    }

    private void sendMessage(EMMessage message) {
        // The create methods take only a recipient, so the group type is set here before sending.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        adapter.notifyDataSetChanged();
        lv_message.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.btn_chat_send:
                String content = et_message.getText().toString().trim();
                // Blank or whitespace-only input is not sent, and the field is cleared only after
                // a send.
                if (!TextUtils.isEmpty(content)) {
                    sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                    et_message.getText().clear();
                }
                break;
        }
    }
}
