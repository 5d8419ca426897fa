/*
 * Opens a full-screen text editor prefilled from the "msg" extra with the cursor at the end.
 * Tapping the title-bar menu item returns the text under "inputcontent" with result code
 * RESULTCODE; the back icon closes the screen without a result.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;

/**
 * 全屏输入文字：带入extra "msg"，完成时以RESULTCODE返回extra "inputcontent"
 */
public class InputContentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Callers compare against this value in onActivityResult; it is 6, not RESULT_OK.
     */
    public static int RESULTCODE = 6;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_content);
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("作业内容");
        TextView tv_complete = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_complete.setText("完成");
        tv_complete.setOnClickListener(this);
        findViewById(R.id.iv_back_baseTitle).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_input_content);
        et_content.setText(getIntent().getStringExtra("msg"));
        // Places the cursor after the prefilled text; if msg is null the field is empty and the
        // selection is 0.
        et_content.setSelection(et_content.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu_baseTitle:
                setResult(RESULTCODE, new Intent().putExtra("inputcontent", et_content.getText().toString()));
                finish();
                break;
            case R.id.iv_back_baseTitle:
                // Finishing without setResult leaves the caller with the default canceled result.
                finish();
                break;
        }
    }
}
