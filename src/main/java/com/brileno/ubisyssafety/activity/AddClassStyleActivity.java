/*
 * Publishes a class-style post made of the typed text and the images picked on the previous page.
 * initView reads the image paths, class id and school id from the intent, initData shows the
 * images in a grid, and tapping the menu text either publishes at once or first uploads every
 * image and publishes once all uploads are done. Image URLs are joined with commas in the order
 * the paths were picked, and the final request goes through BaseActivity's shared params and
 * getServer.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.PickImageAdapter;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.QiniuUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布班级风采：文字和在班级风采页选好的图片，图片先上传七牛
 */
public class AddClassStyleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_menu;
    private EditText et_content;
    private GridView gv_pic;
    private PickImageAdapter adapter;
    /**
     * Local file paths from the "selectedphoto" extra; must be non-null, because initData calls
     * size() and onClick calls isEmpty() on it.
     */
    private ArrayList<String> mImagePathes;
    private String classId;
    /**
     * Trimmed text captured when publish is tapped; kept in a field because publish may run later,
     * from an upload callback.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class_style);
        // Order matters: initView reads the intent and finds the views that initData and initEvent
        // then use.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        mImagePathes = getIntent().getStringArrayListExtra("selectedphoto");
        classId = getIntent().getStringExtra("classId");
        // schoolId is the field inherited from BaseActivity; it is sent as "scid".
        schoolId = getIntent().getStringExtra("schoolId");
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("发布班级风采");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        tv_menu = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_menu.setText("发布");
        et_content = (EditText) findViewById(R.id.et_add_class_style);
        gv_pic = (GridView) findViewById(R.id.gv_add_class_style);
    }

    @Override
    protected void initData() {
        super.initData();
        // 图片在上一页已选好，这里不再添加
        adapter = new PickImageAdapter(this, mImagePathes, mImagePathes.size());
        gv_pic.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        tv_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.tv_menu_baseTitle:
                content = et_content.getText().toString().trim();
                // The "upload" key makes showProgressDialog use the upload string resource; the
                // dialog stays up through the uploads, and the later getServer call finds it
                // already showing.
                showProgressDialog("upload", "");
                // With no images, the post is sent with an empty imgs value.
                if (mImagePathes.isEmpty()) {
                    publish("");
                } else {
                    postImage();
                }
                break;
        }
    }

    /**
     * 逐张上传图片，全部完成后按原顺序发布
     */
    private void postImage() {
        // One slot per image, so each callback writes its URL at its own index and the joined
        // string keeps the picked order whatever order the callbacks arrive in.
        final String[] urls = new String[mImagePathes.size()];
        // Counter held in an array because the anonymous listeners can only capture final locals.
        final int[] uploaded = {0};
        for (int i = 0; i < mImagePathes.size(); i++) {
            final int index = i;
            QiniuUtils.from(this).queue(new File(mImagePathes.get(i)), new QiniuUtils.UploadListener() {
                @Override
                public void onSuccess(File file, String key) {
                    urls[index] = BaseParams.QINIUHOST + key;
                    // Publishes only when the count reaches the image count; e.g. with 3 images
                    // the third success sends "u0,u1,u2".
                    if (++uploaded[0] == urls.length) {
                        publish(TextUtils.join(",", urls));
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // An upload error hides the dialog and shows a toast; nothing is published on
                    // this path.
                    hideProgressDialog();
                    ToastUtils.showToast(AddClassStyleActivity.this, "图片上传失败");
                }
            });
        }
    }

    private void publish(String imgs) {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("classid", classId);
        params.addBodyParameter("scid", schoolId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("imgs", imgs);
        getServer(Constant.ADD_CLASS_STYLE, "upload", true, 1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        // BaseActivity sends every status other than "0" here, so the page shows a toast and
        // closes without further checks.
        super.processSuccessResult(res, requestCode);
        ToastUtils.showToast(this, "发布成功");
        finish();
    }
}
