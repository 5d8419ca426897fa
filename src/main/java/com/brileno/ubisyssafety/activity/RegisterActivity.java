/*
 * Registers a chat account. initView and initEvent bind the title bar and the three fields, and
 * the menu item calls register. register validates the input on the main thread, then calls the
 * Hyphenate client's createAccount on a new background thread. Results come back through
 * runOnUiThread: on success the screen returns RESULT_OK and closes; on failure it shows the
 * exception message and stays open.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.util.ToastUtils;

/**
 * 注册环信聊天账号
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_username;
    private EditText et_pwd;
    private EditText et_confirm_pwd;
    private ImageView iv_back;
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        // Runs the BaseActivity setup first, then binds this screen's views.
        super.initView();
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("注册");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        tv_commit = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_commit.setText("注册");
        et_username = (EditText) findViewById(R.id.et_register_name);
        et_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_register_confirm_pwd);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.tv_menu_baseTitle:
                register();
                break;
        }
    }

    private void register() {
        // All three fields are trimmed, so leading or trailing spaces in a password are dropped
        // before comparing and sending.
        final String username = et_username.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        String confirmPwd = et_confirm_pwd.getText().toString().trim();
        // Checks run in order and show only the first failure; an empty confirm field with a
        // non-empty password shows the mismatch message.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, "密码不能为空");
        } else if (!pwd.equals(confirmPwd)) {
            ToastUtils.showToast(this, "两次输入的密码不一致");
        } else {
            // 注册是网络请求，不能在主线程进行，结果回到主线程显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // createAccount blocks on the network and throws HyphenateException on
                        // failure, which is why it runs off the main thread.
                        EMClient.getInstance().createAccount(username, pwd);
                        // The toast, setResult and finish touch the UI, so they are posted back to
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(RegisterActivity.this, "注册成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } catch (final HyphenateException e) {
                        // e is declared final so this inner Runnable can read its message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(RegisterActivity.this, "注册失败：" + e.getMessage());
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
