/*
 * Shows and edits the signed-in user's profile, and lets the user change their avatar. onCreate
 * builds the views, wires the listeners and requests the profile. Each getServer call carries a
 * request code: 1 loads the profile, 2 saves the name and 4 saves the avatar URL, and
 * processSuccessResult branches on that code. Changing the avatar goes from a bottom dialog to
 * TakePhoto for a square crop, then to takeSuccess, then a QiniuUtils upload, and finally the
 * request with code 4. Every request first rewrites the inherited token and params fields.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaserMap;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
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
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.ImageUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.QiniuUtils;
import com.brileno.ubisyssafety.widget.CircularImage;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the avatar and the dialog buttons, the TakePhoto result listener,
 * and the permission callback for the TakePhoto proxy.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private Button btn_cancel, btn_take_photo, btn_select_photo;
    private CircularImage iv_avatar;
    private TakePhoto takePhoto;
    private Dialog dialog;
    private Uri imageUrl;
    private String useImageUrl;
    /**
     * photo_path is computed once per activity instance, so every capture or pick in this screen
     * writes to the same file; picPath holds the avatar URL last loaded or uploaded.
     */
    private String picPath,photo_path = AppContext.getImageFolderPath() + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date())
            + ".png";
    public String imageAccept = "image/*";
    private InvokeParam invokeParam;
    private TextView tv_title;
    private EditText etusername;
    private TextView etphonenumber;
    private String username;
    private TextView tvComplete;
    private ImageView iv_back;
    private TextView agenda;
    private TextView scholl;
    private TextView subject;
    private TextView sex;

    @Override
    protected void onCreate(Bundle arg0) {
        // Hands the saved state to TakePhoto before the base class creates the screen.
        getTakePhoto().onCreate(arg0);
        super.onCreate(arg0);
        setContentView(R.layout.em_activity_user_profile);
        initView();
        initEvent();
        initData();
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily and kept, so onCreate, onClick and onActivityResult all talk to the same
        // instance.
        if (takePhoto == null) {
            // The invocation handler wraps TakePhotoImpl so that its calls are checked through
            // invoke() on this activity before they run.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("个人信息");

        etusername= (EditText) findViewById(R.id.et_true_name);
        etphonenumber= (TextView) findViewById(R.id.tv_phone_number);
        tvComplete= (TextView) findViewById(R.id.tv_menu_baseTitle);
        tvComplete.setText("完成");
        tvComplete.setVisibility(View.VISIBLE);
        iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        agenda= (TextView) findViewById(R.id.et_agenda);
        scholl= (TextView) findViewById(R.id.et_school);
        subject= (TextView) findViewById(R.id.et_subject);
        sex= (TextView) findViewById(R.id.et_sex);
        iv_back= (ImageView) findViewById(R.id.iv_back_baseTitle);
    }

    @Override
    protected void initData() {
        super.initData();
        getData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postdata();

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void processSuccessResult(String res,int requestCode) {
        super.processSuccessResult(res,requestCode);
        // Request code 1 is the profile query sent by getData.
        if(requestCode==1){
            processData(res);
        }
        if(requestCode==2){
            // A status of 1 counts as success; only then is the new name saved locally, which
            // matters because processData reads the name from preferences rather than from the
            // response.
            if(1==JsonUtils.getJsonInt(JsonUtils.parseFromJson(res),"status")){
                ToastUtils.showToast(this, "修改成功！");
                SharedPreferUtils.getInstance().put(this,"userName",username);
                finish();
            }else{
                ToastUtils.showToast(this, "修改失败！");
            }
        }
        // Code 4 follows uploadAvartarToServer; no status field is checked here.
        if(requestCode==4){
            ToastUtils.showToast(this, "上传头像成功");
            SharedPreferUtils.getInstance().put(this,"picPath",picPath);
            // Puts the new avatar into the chat user map, creating an entry for the current user
            // if none exists, so chat views pick it up.
            EaseUser easeUser = EaseUserUtils.getUserInfo(HXAppHelper.getInstance().getCurrentUsernName());
            if (easeUser == null) { // 通讯录刷新后EaserMap里没有自己
                easeUser = new EaseUser(HXAppHelper.getInstance().getCurrentUsernName());
            }
            easeUser.setAvatar(picPath);
            EaserMap.getMap().put(HXAppHelper.getInstance().getCurrentUsernName(),easeUser);
            showUserAvartar(picPath);
        }
    }

    @Override
    protected void processFalResult(int requestCode) {
        super.processFalResult(requestCode);
    }

    /**
     * 最好放到 Activity 的 onActivityResult()方法中
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto must see the camera, gallery and crop results to call takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getData() {
        // The token is read from preferences on each request rather than cached.
        token =  SharedPreferUtils.getInstance().get(this, "usertoken");
        params = new RequestParams();
        params.addQueryStringParameter("token", token);
        // The timestamp is the current time in milliseconds since the epoch.
        String  time=Long.toString(new Date().getTime());
        params.addQueryStringParameter("timestamp", time);
        // Shows the loading message; code 1 sends the response to processData.
        getServer(Constant.USER_PERSONAL_INFO_QUERY,"正在加载数据...",true,1);
    }

    /**
     * 上传头像
     */
    private void upLoadImg(String newPath) {
        File file = new File(newPath);

        QiniuUtils.from(this).queue(file, new QiniuUtils.UploadListener() {

            @Override
            public void onSuccess(File compressedFile, final String key) {
                // The public URL is the Qiniu host plus the returned key; it is kept in picPath so
                // that the code 4 success branch can store and display it.
                picPath=BaseParams.QINIUHOST+key;
                uploadAvartarToServer(picPath);
            }

            @Override
            public void onError(int errorCode) {
                // On a failed upload the server is not contacted and picPath keeps its previous
                // value.
                ToastUtils.showToast(UserProfileActivity.this, "上传头像失败");
            }
        });

    }

    private void postdata() {
        username=etusername.getText().toString().trim();
        // A name that is blank after trimming only shows a toast and sends nothing.
        if(TextUtils.isEmpty(username)){
            ToastUtils.showToast(this, "姓名有空");
        }else{

            token =  SharedPreferUtils.getInstance().get(this, "usertoken");
            params = new RequestParams();
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("username", username);
            String  time=Long.toString(new Date().getTime());
            params.addQueryStringParameter("timestamp", time);
            getServer(Constant.USER_PERSONAL_INFO_POST,"正在提交数据...",true,2);
        }
    }

    private void processData(String str) {
        // The profile is expected in a "list" array, and only its first element is read.
        JSONArray jsona = JsonUtils.getJsonArry(JsonUtils.parseFromJson(str), "list");

        try {
            // The loop body runs exactly once, always at index 0; an empty list makes
            // getJSONObject throw, and the catch below only logs it.
            for (int i = 0; i <1; i++) {
                JSONObject userInfo = jsona.getJSONObject(0);
                // The displayed name comes from local preferences, not from the response.
                String username=SharedPreferUtils.getInstance().get(this,"userName");
                etusername.setText(username);
                String mobile=userInfo.getString("mobile");
                etphonenumber.setText(mobile);
                String sexCode=userInfo.getString("sex");
                // A sex code of "1" shows 男; any other value shows 女.
                sex.setText(MyStrintgUtils.isNullUtils("1".equals(sexCode)?"男":"女"));
                String  scname=userInfo.getString("scname");
                scholl.setText(scname);
                String deptname=userInfo.getString("deptname");
                agenda.setText(deptname);
                String subjectName=userInfo.getString("subject");
                subject.setText(subjectName);
                // The avatar URL also comes from preferences, where it was stored after the last
                // successful avatar update.
                picPath=SharedPreferUtils.getInstance().get(this,"picPath");
                showUserAvartar(picPath);
            }
            // Places the cursor after the existing name so editing continues at the end.
            etusername.setSelection(etusername.getText().length());
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * 显示头像
     */
    private void showUserAvartar(String picPath) {
       // An empty string or the literal text "null" leaves the current image in place.
       if(!"".equals(picPath)&&!"null".equals(picPath)){
           Glide.with(this).load(picPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar);
       }
    }

    @Override
    public void onClick(View v) {
        // A 1:1 crop to 300×300 pixels, using TakePhoto's own crop screen.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(300).setOutputY(300).setWithOwnCrop(true).create();
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The cancel button only exists after showSeclectPhotoDialog has run, so dialog is
                // set by then.
                dialog.dismiss();
                break;
            case R.id.iv_avatar:
                showSeclectPhotoDialog();
                break;
            case R.id.btn_select_photo:
                // Gallery and camera both write to the same output file at photo_path.
                imageUrl = Uri.fromFile(new File(photo_path));
                getTakePhoto().onPickFromGalleryWithCrop(imageUrl, cropOptions);
                break;
            case R.id.btn_take_photo:
                imageUrl = Uri.fromFile(new File(photo_path));
                getTakePhoto().onPickFromCaptureWithCrop(imageUrl, cropOptions);
                break;
        }
    }


    /**
     * 上传头像到服务器
     */
    private void uploadAvartarToServer(String imageUrl) {
        String  time=Long.toString(new Date().getTime());
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        params = new RequestParams();
        // The token and timestamp go in the body, while picpath is sent as a query parameter.
        params.addBodyParameter("token", token);
        params.addBodyParameter("timestamp", time);
        params.addQueryStringParameter("picpath", imageUrl);
        getServer(Constant.USER_PERSONAL_UPPDATE_HEADER,"正在提交数据...",true,4);

    }


    /**
     * 显示拍照和选择照片的对话框
     */
    private void showSeclectPhotoDialog() {

        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        // A new dialog is built on every avatar tap, and the field always refers to the newest
        // one.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the screen height pushes the window toward the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The buttons are found after the view is inflated and are routed to this activity's
        // onClick.
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) view.findViewById(R.id.btn_select_photo);
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_select_photo.setOnClickListener(this);
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // When the result is WAIT, the call is kept in invokeParam for when the permission answer
        // arrives; the returned type tells the proxy whether to proceed.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The chooser dialog closes only on success; takeFail and takeCancel leave it open.
        dialog.dismiss();
        useImageUrl = result.getImage().getOriginalPath();
        // The result path is parsed as a Uri and resolved to a file path before uploading.
        String imgUrl= ImageUtil.getRealFilePath(this,Uri.parse(useImageUrl));
        upLoadImg(imgUrl);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }
}
