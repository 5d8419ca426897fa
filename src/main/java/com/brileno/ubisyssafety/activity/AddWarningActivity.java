/*
 * Lets the user report a hazard with required text and at most one photo, either taken with the
 * camera or picked from the gallery through the TakePhoto library. The TakePhoto instance is
 * wrapped by an invocation handler so that permission checks go through invoke, and
 * onActivityResult and onRequestPermissionsResult are forwarded to it. A successful take stores
 * the compressed path and previews it. On submit the photo, if there is one, is uploaded first,
 * and its host-prefixed key is sent as imgs; a server status of exactly 1 sets the result and
 * closes the page.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.QiniuUtils;

import java.io.File;
import java.util.Date;

/**
 * 隐患上报：文字和一张可选的图片，成功后返回119让列表刷新
 */
public class AddWarningActivity extends BaseActivity implements View.OnClickListener,
        TakePhoto.TakeResultListener, InvokeListener {
    private EditText et_content;
    private ImageView iv_pic;
    /**
     * Bottom sheet with take, select and cancel buttons; it is rebuilt on each tap of the picture,
     * and its buttons share this activity's onClick.
     */
    private Dialog dialog;
    private TakePhoto takePhoto;
    /**
     * Stored only when a permission check returns WAIT, so that onRequestPermissionsResult can
     * hand the pending call back to the library.
     */
    private InvokeParam invokeParam;
    /** 选中图片的本地路径 */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super so the TakePhoto instance exists and receives the saved state; later
        // code uses the takePhoto field directly and relies on it being created here.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_warning);
        // Only initView is called, because it also attaches every click listener.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("隐患上报");
        TextView tv_publish = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_publish.setVisibility(View.VISIBLE);
        tv_publish.setText("提交");
        tv_publish.setOnClickListener(this);
        findViewById(R.id.iv_back_baseTitle).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_danger_content);
        iv_pic = (ImageView) findViewById(R.id.iv_danger_pic);
        iv_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.iv_danger_pic:
                View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
                view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
                view.findViewById(R.id.btn_select_photo).setOnClickListener(this);
                view.findViewById(R.id.btn_cancel).setOnClickListener(this);
                dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                dialog.setContentView(view);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
                break;
            case R.id.btn_take_photo:
                dialog.dismiss();
                // Capture target is a .png in the app image folder, named after the current time.
                takePhoto.onPickFromCapture(Uri.fromFile(new File(AppContext.getImageFolderPath()
                        + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".png")));
                break;
            case R.id.btn_select_photo:
                dialog.dismiss();
                // Gallery pick limited to one image; both the capture path and the gallery path
                // end in takeSuccess.
                takePhoto.onPickMultiple(1);
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_menu_baseTitle:
                // Final so the upload listener can pass it to publish.
                final String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(this, "隐患内容不能为空");
                } else if (imgUrl == null) {
                    publish(content, "");
                } else {
                    QiniuUtils.from(this).queue(new File(imgUrl), new QiniuUtils.UploadListener() {
                        @Override
                        public void onSuccess(File file, String key) {
                            publish(content, BaseParams.QINIUHOST + key);
                        }

                        @Override
                        public void onError(int errorCode) {
                            // On upload failure only a toast is shown; nothing is published, and
                            // the user can tap submit again.
                            ToastUtils.showToast(AddWarningActivity.this, "图片上传失败");
                        }
                    });
                }
                break;
        }
    }

    /**
     * 发布隐患
     */
    private void publish(String content, String picPath) {
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", content);
        params.addBodyParameter("imgs", picPath);
        // Shows the dialog with the given text, because it is neither "get" nor "upload", and uses
        // request code 1.
        getServer(Constant.PUBLISH_HIDDEN_DANGER, "正在提交数据...", true, 1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        // BaseActivity already routes any status other than "0" here; this check also requires
        // exactly 1, so for example a status of 2 shows the failure toast.
        if (JsonUtils.getJsonInt(JsonUtils.parseFromJson(res), "status") == 1) {
            ToastUtils.showToast(this, "上报成功！");
            setResult(119);
            finish();
        } else {
            ToastUtils.showToast(this, "上报失败！");
        }
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy makes the library call invoke before methods that need permissions; this
            // activity serves both as the context and as the result listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, so the library can handle its capture and pick results.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands back the stored invokeParam so the library can resume or drop the waiting call.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the specific library method being invoked.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Keeps only the first image's compressed path, which submit later uploads.
        imgUrl = result.getImages().get(0).getCompressPath();
        Glide.with(this).load(imgUrl).centerCrop().into(iv_pic);
    }

    /**
     * Failures and cancels are ignored; any earlier picked path in imgUrl stays in place.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
