/*
 * Lets a user write a class notice with a title, a body and up to nine pictures, then publish it
 * to the server. Pictures come from the TakePhoto library through a bottom dialog and are added to
 * mImagePathes, which feeds the grid adapter. Publishing checks the fields, uploads any pictures
 * through QiniuUtils, joins their hosted addresses into listFils, and posts everything with
 * OkHttp. Network callbacks store a message in msgs and signal mHandler, which hides the progress
 * dialog, shows a toast, and on success returns result code 304.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.PickImageAdapter;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.SchoolInfo;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ShowHideProgress;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.QiniuUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级通知编辑
 */
public class AddClassNoticeActivity extends AppCompatActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_menu;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_inputnum;
    // 拍照 选照片视图
    private GridView gv_add_pic;
    // gridview 适配器
    private PickImageAdapter adapter;
    // 选图片已经拍照后的照片路径
    private ArrayList<String> mImagePathes = new ArrayList<String>();
    private TakePhoto takePhoto;// takephoto 核心类
    private InvokeParam invokeParam;// 等待授权的调用参数
    private String photoPath; // 拍照后图片本地路径
    private Uri imageUrl; // 相机拍照后图片存储路径
    private Dialog dialog; // 选择照片的dialog
    private Button btn_cancel;
    private Button btn_select_photo, btn_take_photo;
    private String classID;
    private String className;
    private String title;
    private String content;
    /**
     * Comma-separated addresses of the uploaded pictures, sent as imgs. It stays empty when no
     * pictures are attached, so publishNotice can post without uploading anything.
     */
    private String listFils = "";
    /**
     * Text for the failure toast. Every caller sets it before sending message 1 to mHandler.
     */
    private String msgs;
    private String token;
    private ProgressDialog progressDialog;// 菊花

    /**
     * Brings upload and publish outcomes back to one place. A what of 1 means failure and shows
     * msgs; a what of 2 means success. Both cases hide the progress dialog first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//这里是用来刷新UI的,所以可以把Toast也放在这里
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://发布失败
                    ShowHideProgress.hideProgressDialog(progressDialog);
                    ToastUtils.showToast(AddClassNoticeActivity.this, msgs);
                    break;
                case 2://发布成功
                    ShowHideProgress.hideProgressDialog(progressDialog);
                    ToastUtils.showToast(AddClassNoticeActivity.this, "\u53d1\u5e03\u6210\u529f");
                    // Result code 304 tells the starting activity that a notice was published.
                    setResult(304);
                    finish();
                    break;
            }
        }
    };
    /**
     * The first school id from the saved school list, sent as scid.
     */
    private String schoolId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto has to see the saved state before the activity restores its own, so this runs
        // ahead of super.onCreate. It also creates the takePhoto field that the dialog buttons use
        // later.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class_notice);

        new FillSystemUtil(this).fillSystemBar();
        // The order matters: initView finds the grid that initData attaches the adapter to, and
        // initEvent wires listeners onto the views found here.
        initView();
        initData();
        initEvent();

    }

    /**
     * 加载组件
     */
    private void initView() {

        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        classID = getIntent().getStringExtra("classIds");
        className = getIntent().getStringExtra("classNames");

        String res = SharedPreferUtils.getInstance().getString(this, "schoolList", "");
        ArrayList<SchoolInfo> schoolInfos = DataParser.parseSchools(res);
        // Assumes the stored school list parses to at least one entry. Only the first school is
        // used.
        schoolId = schoolInfos.get(0).getSchoolID();

        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("\u53d1\u5e03\u73ed\u7ea7\u901a\u77e5");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        tv_menu = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_menu.setText("\u53d1\u5e03");
        tv_menu.setVisibility(View.VISIBLE);

        et_title = (EditText) findViewById(R.id.et_title_add_class_notice);
        et_content = (EditText) findViewById(R.id.et_content_add_class_notice);

        tv_inputnum = (TextView) findViewById(R.id.tv_txtnum);

        gv_add_pic = (GridView) findViewById(R.id.gv_add_classnotice);

    }


    protected void initData() {
        // The limit of 9 passed here matches the nine-picture cap computed in onClick.
        adapter = new PickImageAdapter(AddClassNoticeActivity.this, mImagePathes, 9);
        gv_add_pic.setAdapter(adapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        tv_menu.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters are left out of 999. For example, 10 typed characters
                // display 989.
                tv_inputnum.setText((999 - s.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gv_add_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The cell whose index equals the picture count opens the picker dialog. For
                // example, with 3 pictures, position 3 picks more, while positions 0 to 2 open the
                // viewer at that picture.
                if (arg2 == mImagePathes.size()) {
                    showSeclectPhotoDialog();
                } else {
                    imageBrower(arg2, mImagePathes);

                }

            }

        });


        gv_add_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false for the picker cell leaves the long press unconsumed. Picture
                // cells ask for confirmation before deleting and consume the event.
                if (mImagePathes.size() == i) {
                    return false;
                } else {
                    deleteImgDialog(i);
                }
                return true;
            }
        });
    }

    /**
     * 获取绑定了权限处理的 TakePhoto 实例
     *
     * @return
     */
    public TakePhoto getTakePhoto() {
        // Created once and then reused. The implementation is bound through
        // TakePhotoInvocationHandler with this activity as its InvokeListener, so its calls go
        // through invoke() for permission checks.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
                    new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera and gallery results to TakePhoto, which reports back through
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择框
     */
    private void showSeclectPhotoDialog() {
        // Builds a new dialog on each call and replaces the dialog field, which the cancel and
        // pick buttons later dismiss.
        View view = this.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height on a full-width window places the sheet at the bottom of
        // the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置窗口出现的位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) view.findViewById(R.id.btn_select_photo);
        // All three buttons route to this activity's onClick, which dismisses the dialog for each
        // of them.
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_select_photo.setOnClickListener(this);
    }

    /**
     * @param position     图片位置
     * @param imageUrls2 传入大图路径
     */
    private void imageBrower(int position, ArrayList<String> imageUrls2) {
        Intent intent = new Intent(AddClassNoticeActivity.this, ImagePagerActivity.class);
        // The extra keys must match what ImagePagerActivity reads. The full path list is sent so
        // the viewer can page onward from the tapped index.
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", imageUrls2);
        intent.putExtra("isRealPath", "0");
        startActivity(intent);
    }

    /**
     * 以下代码为处理动态权限所需
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        // Passes the outcome, together with the invokeParam saved by invoke(), so that a call held
        // back for permission can go on or be dropped.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_select_photo:
                // Compression and options are applied again before every pick or capture.
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);
                // 关闭dialog
                dialog.dismiss();
                // Only the remaining room is requested. With 4 pictures, up to 5 more can be
                // picked; at 9 nothing opens.
                int limit = 9 - mImagePathes.size();
                if (limit > 0) {
                    takePhoto.onPickMultiple(limit);
                }
                break;
            case R.id.btn_take_photo:
                // The file name is the current time, to the second, inside the app image folder.
                photoPath = AppContext.getImageFolderPath() + DateFormat.format("yyyy-MM-dd-hh-mm-ss",
                        (new Date())) +
                        ".png";
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);
                // 关闭dialog
                dialog.dismiss();
                imageUrl = Uri.fromFile(new File(photoPath));
                if (imageUrl != null) {

                    takePhoto.onPickFromCapture(imageUrl);
                }

                break;
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.tv_menu_baseTitle:
                postData();
                break;
        }

    }

    /**
     * 压缩
     */
    private void configCompress(TakePhoto takePhoto) {
        // Uses the builder's default compression settings. takeSuccess later reads the compressed
        // path of each image.
        CompressConfig compressConfig = new CompressConfig.Builder().create();
        takePhoto.onEnableCompress(compressConfig, true);
    }

    /**
     * 设置是否使用自带的相册以及矫正
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Checks the title first, then the content, focusing the first empty field and stopping there.
     * Only when both are filled does the progress dialog show and the request go out: straight to
     * publishNotice when there are no pictures, or through postImage when there are.
     */
    private void postData() {

        title = et_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(AddClassNoticeActivity.this, "\u901a\u77e5\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            et_title.requestFocus();
        } else {
            content = et_content.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(AddClassNoticeActivity.this, "\u901a\u77e5\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                et_content.requestFocus();
            } else {
                if (mImagePathes.size() == 0) {
                    ShowHideProgress.showProgressDialog(progressDialog, AddClassNoticeActivity.this, "upload", "");
                    publishNotice();
                } else {
                    ShowHideProgress.showProgressDialog(progressDialog, AddClassNoticeActivity.this, "upload", "");
                    postImage();
                }

            }
        }


    }

    private void postImage() {
        // Maps each picture path to its File, so duplicate paths collapse into one entry and one
        // upload. uploadedKeys later maps each uploaded File back to its server key.
        final Map<String, File> compressedFiles = new HashMap<>();
        final Map<File, String> uploadedKeys = new HashMap<>();
        File file = null;
        String imgPath = "";
        for (int i = 0; i < mImagePathes.size(); i++) {
            imgPath = mImagePathes.get(i);
            file = new File(imgPath);
            compressedFiles.put(imgPath, file);
        }

        // Queues one upload per distinct file. Any failure sets msgs and sends message 1.
        for (File resFile : compressedFiles.values()) {
            QiniuUtils.from(this).queue(resFile, new QiniuUtils.UploadListener() {
                @Override
                public void onError(int code) {
                    msgs = "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25";
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onSuccess(File compressedFile, String key) {

                    uploadedKeys.put(compressedFile, key);
                    StringBuilder builder = new StringBuilder();
                    // 全部上传完成后按原顺序拼接图片地址
                    if (uploadedKeys.size() == compressedFiles.size()) {
                        for (int i = 0; i < mImagePathes.size(); i++) {
                            String imgPath = mImagePathes.get(i);
                            File temp = compressedFiles.get(imgPath);
                            if (i < mImagePathes.size() - 1) {
                                builder.append(BaseParams.QINIUHOST + uploadedKeys.get(temp) + ",");
                            } else {
                                builder.append(BaseParams.QINIUHOST + uploadedKeys.get(temp));
                            }
                        }
                        // The whole joined string, host included, is lowercased before it is
                        // stored in listFils.
                        listFils = builder.toString().toLowerCase();
                        publishNotice();
                    }
                }
            });
        }
    }

    private void publishNotice() {
        // Sends every field as a form parameter. imgs carries listFils, which is empty when no
        // pictures were attached.
        OkHttpUtils.post().url(Constant.CLASS_NOTICES_EDITINFOS).addParams("token", token).addParams("scid", schoolId).addParams("classid", classID).
                addParams("classname", className).addParams("title", title).addParams("content", content).addParams("imgs", listFils).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        msgs = getString(R.string.network_isnot_available);
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            msgs = jsonObject.getString("msg");
                            // A status of 1 means the notice was published. Any other status shows
                            // the server's msg as the failure toast.
                            if (jsonObject.getString("status").equals("1")) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(1);

                            }


                        } catch (JSONException e) {
                            // When the response is not valid JSON, only the stack trace is printed
                            // and no message goes to mHandler.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 以下代码为处理动态权限所需
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means permission is being requested, so the call is saved for
        // onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Appends the compressed path of each returned image, then sets a new adapter over the
        // enlarged list.
        for (int i = 0; i < result.getImages().size(); i++) {
            mImagePathes.add(result.getImages().get(i).getCompressPath());
        }

        adapter = new PickImageAdapter(AddClassNoticeActivity.this, mImagePathes, 9);
        gv_add_pic.setAdapter(adapter);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * 删除图片对话框
     */
    private void deleteImgDialog(final int whichImg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddClassNoticeActivity.this, R.style.AlertDialog);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u786e\u8ba4\u5220\u9664\u8be5\u56fe\u7247\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the picture at the long-pressed index, and the adapter refreshes the
                // grid.
                mImagePathes.remove(whichImg);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }
}
