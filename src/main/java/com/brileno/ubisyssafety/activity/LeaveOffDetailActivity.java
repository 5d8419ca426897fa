/*
 * Shows one leave request from the launching Intent's extras and lets the user approve or reject
 * it when its state is "0". After the views are bound and filled, either button opens a custom
 * confirm dialog. Its OK button posts the leave id, the new state and the stored user token to
 * CONFIRM_URL. The response callback saves the server's msg into noticemsg and posts a message to
 * mHandler, which dismisses the dialog and closes the screen. The confirmDialog and noticemsg
 * fields are shared by the dialog, the network callback and the handler.
 */
package com.brileno.ubisyssafety.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveOffDetailActivity extends AppCompatActivity{

    private ImageView iv_back;
    private TextView tv_title;
    private TextView studentName,studentClass,parentName,parentphone,beginTime,endTime,reason,leaveTypeContent;
    private Button cancelBtn;
    private String leaveid;
    private Button configBtn;
    private View agreeBar;
    /**
     * AGREE and DISAGREE only tell the dialog which button opened it; bt_ok turns them into the
     * server states "1" and "2".
     */
    private final int AGREE = 888;
    private final int DISAGREE = 555;
    private String state;
    /**
     * Written by the network callback before it sends a handler message, and read by the handler's
     * case 1 toast.
     */
    private String noticemsg = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveoff_detail);
        new FillSystemUtil(this).fillSystemBar();
        // Order matters: initData writes into the views that initView looks up, and initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    protected void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("请假单");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        studentName = (TextView) findViewById(R.id.tv_studentname);
        studentClass = (TextView) findViewById(R.id.tv_studentclass);
        parentName = (TextView) findViewById(R.id.tv_parentname);
        parentphone = (TextView) findViewById(R.id.tv_parentphone);
        beginTime = (TextView) findViewById(R.id.tv_begintime);
        endTime = (TextView) findViewById(R.id.tv_endtime);
        reason = (TextView) findViewById(R.id.tv_reason);
        leaveTypeContent = (TextView) findViewById(R.id.tv_leave_type_name_content);
        cancelBtn = (Button) findViewById(R.id.btn_cancel_detail);
        configBtn = (Button) findViewById(R.id.btn_config);
        agreeBar = findViewById(R.id.rl_agree);
    }

    protected void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Only state "0" shows the approve/reject bar, compared ignoring case; any other value,
        // including a missing one, hides it.
        state = bundle.getString("state");
        if("0".equalsIgnoreCase(state)){
            agreeBar.setVisibility(View.VISIBLE);
        }else{
            agreeBar.setVisibility(View.GONE);
        }
        studentName.setText(bundle.getString("studentName"));
        studentClass.setText(bundle.getString("studentClass"));
        parentName.setText(bundle.getString("parentName"));
        parentphone.setText(bundle.getString("parentPhone"));
        //时间戳转换成时间显示
        beginTime.setText(TimerUtils.FormatToAnotherFormat(TimerUtils.getYMDMS(Long.parseLong(bundle.getString("beginTime"))), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日HH:mm"));
        // Both times must arrive as decimal strings, because Long.parseLong throws on a missing or
        // non-numeric value. Each value is formatted as "yyyy-MM-dd HH:mm:ss" and then reformatted
        // into the display pattern.
        endTime.setText(TimerUtils.FormatToAnotherFormat(TimerUtils.getYMDMS(Long.parseLong(bundle.getString("endTime"))), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日HH:mm"));
        reason.setText(MyStrintgUtils.decode(bundle.getString("reason")));
        leaveTypeContent.setText(bundle.getString("leaveTypeName"));
        // Kept for requestWebLeave, which sends it as the leaveid parameter.
        leaveid=bundle.getString("leaveid");
    }

    protected void initEvent(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("此请假条予以批准",AGREE);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("此请假条不予批准",DISAGREE);
            }
        });
    }

    /**
     * Reassigned on each showConfirmDialog call, so the handler always dismisses the most recently
     * shown dialog.
     */
    private AlertDialog confirmDialog;

    private void showConfirmDialog(String message,final int type){
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_specialcare_dialog, null);
        TextView titleTxtv = (TextView)layout.findViewById(R.id.textView_title);
        titleTxtv.setText("请假处理");
        TextView msgTxtv = (TextView)layout.findViewById(R.id.textView_showmsg);
        msgTxtv.setText(message);
        LinearLayout bt_cancle = (LinearLayout)layout.findViewById(R.id.bt_cancle);
        LinearLayout bt_ok = (LinearLayout)layout.findViewById(R.id.bt_ok);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true);
        confirmDialog = alertDialog.create();
        // The custom layout is installed on the window after show(), so the dialog's own content
        // setup has already run and does not replace it.
        confirmDialog.show();
        Window window = confirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // A transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(layout);

        // 取消按钮
        bt_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                confirmDialog.dismiss();
            }
        });
        // 确定按钮
        bt_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // DISAGREE maps to server state "2", and any other type maps to "1". The dialog
                // stays open until a response arrives.
                if(type == DISAGREE){
                    requestWebLeave("2");
                }else{
                    requestWebLeave("1");
                }
            }
        });
    }

    /**
     * Sends a POST form with leaveid, the chosen state and the "usertoken" value from
     * SharedPreferUtils.
     */
    private void requestWebLeave(String status){
        OkHttpUtils.post()
                .url(Constant.CONFIRM_URL)
                .addParams("leaveid",leaveid)
                .addParams("state",status)
                .addParams("token",SharedPreferUtils.getInstance().get(this, "usertoken"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("sss", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "msg" or "status" is missing, getString throws into the catch
                            // block. In that case no message is sent and the dialog stays open.
                            noticemsg = jsonObject.getString("msg");
                            // The status is compared as text: "1" means the server accepted the
                            // decision, and anything else is treated as a refusal.
                            if(jsonObject.getString("status").equals("1")) {
                                mHandler.sendEmptyMessage(2);
                            }else{
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * The Handler is created with the activity on the main thread, so the dismiss, toast and
     * finish calls run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // On a refusal, the server's msg is shown and the screen closes without
                    // setting a result code.
                    confirmDialog.dismiss();
                    Toast.makeText(LeaveOffDetailActivity.this, noticemsg, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    confirmDialog.dismiss();
                    // Result code 109 tells the caller that the request was processed before the
                    // screen closes.
                    setResult(109);
                    finish();
                    break;
            }
        }
    };
}
