/*
 * Lets a teacher compose and publish a homework item: pick a subject and its classes, enter text
 * through a separate editor screen, record an mp3 voice note, and attach up to 9 camera or gallery
 * images. The subject and class choices come from a cached JSON preference parsed in initSpinner.
 * Submitting runs a chain: postFile, then post to upload the images, then postVoice to upload the
 * audio, then finalPublish, and finally sendGYHttp, which sends one server request per target
 * class. processSuccessResult counts the successful responses and finishes with result code 303
 * once every class has been answered.
 */
package com.brileno.ubisyssafety.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.PickImageAdapter;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.domain.AddWorkItemBean;
import com.brileno.ubisyssafety.domain.SubjectBean;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.AudioPlayer;
import com.brileno.ubisyssafety.util.FileUtilsBase;
import com.brileno.ubisyssafety.util.RecMicToMp3;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.QiniuUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.MultiSpinner;
import com.brileno.ubisyssafety.widget.NoScrollGridView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布作业
 */
public class AddHomeWorkActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Grid of picked images followed by a trailing add cell; its adapter is rebuilt whenever
     * images are added.
     */
    private NoScrollGridView noScrollgridview;
    /**
     * Subjects with their class lists, parsed from the cached preference; index i here matches
     * subjects[i] and the index chosen in the subject dialog.
     */
    private List<AddWorkItemBean> list_class = new ArrayList<AddWorkItemBean>();

    private int requestCodeNone = 0;
    private String subjectName;
    private String subjectId;
    /**
     * Request code for InputContentActivity; its result is accepted only when the result code
     * equals InputContentActivity.RESULTCODE.
     */
    public int REQUESTCODE = 4;
    /**
     * onActivityResult compares this value against both the request code and the result code.
     */
    private int SUBJECTCODE = 5;
    private String photoPath;
    private Uri imageUrl;
    private Button btn_take_photo;
    private Button btn_select_photo;
    private Button btn_cancel;
    private LinearLayout ll_complete;
    private TextView et_content;
    private TextView tv_subject;
    private String res;
    private Dialog dialog;
    private String str;
    private PickImageAdapter adapter;
    private RecMicToMp3 rmtm3;
    /**
     * Target mp3 path, built from the audio folder and a timestamp. deleteAudio empties it after a
     * successful delete, and it is rebuilt with a fresh timestamp on the next recording.
     */
    private String path_recordaudio = AppContext.getAudioFolderPath() + TimerUtils.getYMDMSSE(System.currentTimeMillis()) + ".mp3";
    /**
     * Local paths of picked images (TakePhoto compress paths); their order decides the order of
     * URLs in listFils and in the image viewer.
     */
    private ArrayList<String> listFilepic = new ArrayList<>();
    /**
     * True only when there is exactly one subject with exactly one class; publishing then sends
     * one request built from the prefilled bean and ignores the spinner.
     */
    private boolean flag = false;
    /**
     * Comma-separated uploaded image URLs, lowercased, filled by post before postVoice runs; stays
     * empty when no images are attached.
     */
    private String listFils = "";
    private Button btn_speak_work;
    /**
     * Set when a recording starts and cleared by deleteAudio; postVoice uploads the file only
     * while this is true.
     */
    private boolean isRecordAudio = false;
    /**
     * Uploaded audio URL, or "" when nothing was recorded; sent as the "audio" body parameter.
     */
    private String audioPath;
    private LinearLayout layout_audio;
    private ImageView imageView_audio;
    private MultiSpinner mSpinner;
    private SubjectBean bean;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Counts successful responses in multi-class publishing; the screen closes when it equals the
     * number of checked classes.
     */
    private int finishFlag = 0;
    private EaseVoiceRecorderView erc;
    private AnimationDrawable voiceAnimation;
    /**
     * Whether rmtm3 is currently recording; both the touch handler and the click toggle read it to
     * decide between start and stop.
     */
    private boolean isRecording;
    /**
     * Subject names in list_class order, used as the single-choice dialog items.
     */
    private String[] subjects;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the proxied TakePhoto instance and hands it the saved state, so it exists before
        // any view handler calls takePhoto directly.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_homework);
        // initView must run first, because initSpinner and setLisenter use the views it looks up.
        initView();
        initSpinner();
        setLisenter();
    }


    /**
     * Makes TakePhoto use its own gallery and enables its image correction option; applied again
     * before every pick or capture.
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 启用TakePhoto默认压缩配置并显示进度条
     */
    private void configCompress(TakePhoto takePhoto) {
        CompressConfig compressConfig;
        compressConfig = new CompressConfig.Builder().create();
        boolean showProgressBar = true;
        takePhoto.onEnableCompress(compressConfig, showProgressBar);
    }

    /**
     * Lazily wraps a TakePhotoImpl in TakePhotoInvocationHandler bound to this activity as the
     * InvokeListener, so calls are routed through invoke() for a permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private void setLisenter() {
        // The limit of 9 images matches the 9 used when computing the remaining pick slots.
        adapter = new PickImageAdapter(this, listFilepic, 9);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equal to the list size is the trailing add cell. For example, with
                // 3 images, positions 0 to 2 open the viewer and position 3 opens the photo source
                // dialog.
                if (position == listFilepic.size()) {
                    showSeclectPhotoDialog();
                } else {
                    imageBrower(position, listFilepic);
                }
            }
        });
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press on the add cell returns false and is not consumed; a long press on
                // an image asks to delete it.
                if (listFilepic.size() == position) {
                    return false;
                }
                deleteImgDialog(position);
                return true;
            }
        });

        // Hold-to-record: press starts recording and release stops it. Returning true consumes
        // every event, so the button's own click handling does not run for these touches.
        btn_speak_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isRecording) {
                            // After deleteAudio empties the path, a new timestamped file name is
                            // generated here.
                            if (TextUtils.isEmpty(path_recordaudio)) {
                                path_recordaudio = AppContext.getAudioFolderPath() + TimerUtils.getYMDMSSE(System.currentTimeMillis()) + ".mp3";
                            }
                            // A new recorder is created for each press, writing to the current
                            // path.
                            rmtm3 = new RecMicToMp3(path_recordaudio, 8000);
                            isRecording = true;
                            isRecordAudio = true;
                            rmtm3.start();
                            btn_speak_work.setText("正在录音，松开停止");
                            erc.setVisibility(View.VISIBLE);
                        }
                        break;
                    // On release, the recorder stops, the label switches to re-record, the
                    // playback row appears and the recorder overlay is hidden.
                    case MotionEvent.ACTION_UP:
                        isRecording = false;
                        rmtm3.stop();
                        btn_speak_work.setText("重新录音");
                        if (btn_speak_work.getText().toString().equals("重新录音")) {
                            layout_audio.setVisibility(View.VISIBLE);
                            erc.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        noScrollgridview = (NoScrollGridView) findViewById(R.id.gv_add_homework);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_complete = (LinearLayout) findViewById(R.id.ll_addwork_complete);
        ll_complete.setOnClickListener(this);
        tv_subject = (TextView) findViewById(R.id.tv_add_subject);
        tv_subject.setOnClickListener(this);
        et_content = (TextView) findViewById(R.id.tv_add_content);
        et_content.setOnClickListener(this);
        mSpinner = (MultiSpinner) findViewById(R.id.sp_chooseclass);
        mSpinner.setTitle("请选择班级");
        layout_audio = (LinearLayout) findViewById(R.id.layout_showaudio);
        imageView_audio = (ImageView) findViewById(R.id.img_audio);
        btn_speak_work = (Button) findViewById(R.id.btn_speak_work);
        erc = (EaseVoiceRecorderView) findViewById(R.id.homework_voice_recorder);
    }

    /**
     * 加载spinner数据
     */
    private void initSpinner() {
        // Reads the cached subject list JSON, defaulting to "", and parses it into subject and
        // class beans.
        res = SharedPreferUtils.getInstance().getString(AddHomeWorkActivity.this, "subjectlist", "");
        list_class = DataParser.getAddWorkItemBeans(res);
        // No subjects: a toast is shown and subject selection is disabled. One subject: it is
        // fixed in place. Several subjects: the user picks one from a dialog, which loads that
        // subject's classes.
        if (list_class.size() > 0) {
            subjects = new String[list_class.size()];
            for (int i = 0; i < subjects.length; i++) {
                subjects[i] = list_class.get(i).getSubjectName();
            }
            if (subjects.length == 0) {
                ToastUtils.showToast(this, "没有可选班级");
                tv_subject.setEnabled(false);
                mSpinner.setEnabled(false);
            }
            if (subjects.length == 1) {
                tv_subject.setText(subjects[0]);
                tv_subject.setEnabled(false);
                subjectId = list_class.get(0).getSubjectId();
                // With one subject and one class, for example math with class 3, the class is
                // shown, a complete bean is prebuilt, flag is set and the spinner is locked.
                if (list_class.get(0).getAddWorkClassesInfos().size() == 1) {
                    mSpinner.setText(list_class.get(0).getAddWorkClassesInfos().get(0).getClassName());
                    flag = true;
                    bean = new SubjectBean();
                    bean.setSubject(tv_subject.getText().toString());
                    bean.setClassName(list_class.get(0).getAddWorkClassesInfos().get(0).getClassName());
                    bean.setClassId(list_class.get(0).getAddWorkClassesInfos().get(0).getClassId());
                    bean.setSubjectId(subjectId);
                    mSpinner.setEnabled(false);
                } else {
                    // With several classes, the spinner lists them and starts with an empty
                    // selection, so the user must check at least one before submitting.
                    mSpinner.setDataList(list_class.get(0).getAddWorkClassesInfos());
                    mSpinner.setText("");
                }
            }

        } else {
            ToastUtils.showToast(this, "没有可选班级");
            tv_subject.setEnabled(false);

        }
    }


    /**
     * 删除音频文件
     *
     * @param view
     */
    public void deleteAudio(View view) {
        // The path is cleared only if the delete succeeds. The row is hidden and isRecordAudio is
        // cleared either way, so publishing skips the audio upload.
        if (FileUtilsBase.deleteFile(path_recordaudio)) {
            path_recordaudio = "";
        }
        layout_audio.setVisibility(View.GONE);
        isRecordAudio = false;
    }

    /**
     * 播放音频文件
     *
     * @param view
     */
    public void playAudio(View view) {
        // Plays only if the recorded file exists. The frame animation from R.anim is started and
        // handed to the shared AudioPlayer together with the icon.
        File f = new File(path_recordaudio);
        if (f.exists()) {
            imageView_audio.setImageResource(R.anim.voice_from_icon);
            voiceAnimation = (AnimationDrawable) imageView_audio.getDrawable();
            voiceAnimation.start();
            AudioPlayer.getInstance(voiceAnimation, imageView_audio).playUrl(path_recordaudio);
        } else {
            ToastUtils.showToast(this, "播放失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, so camera and gallery results reach takeSuccess
        // before the screen's own request codes are checked.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // The subject result carries "subjectName" and "subjectId" extras; data is read without a
        // null check.
        if (requestCode == SUBJECTCODE && resultCode == SUBJECTCODE) {
            subjectName = data.getStringExtra("subjectName");
            subjectId = data.getStringExtra("subjectId");
            tv_subject.setText(subjectName);
        }
        // The edited text comes back in the "inputcontent" extra and replaces the displayed
        // content.
        if (requestCode == REQUESTCODE && resultCode == InputContentActivity.RESULTCODE) {
            str = data.getStringExtra("inputcontent");
            et_content.setText(str);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order: no classes at all; subject still showing the
            // R.string.chooseclass placeholder; no text, no audio and no images; then the class
            // selection. A missing or empty path gives File.length 0, so it counts as no audio.
            case R.id.ll_addwork_complete:
                if (list_class != null) {
                    if (list_class.size() == 0) {
                        ToastUtils.showToast(this, "您没有授课班级, 无法添加作业");
                        return;
                    }
                }
                if (getString(R.string.chooseclass).equals(tv_subject.getText())) {
                    ToastUtils.showToast(this, "请选择科目");
                    return;
                } else {
                    if (TextUtils.isEmpty(et_content.getText().toString().trim())
                            && new File(path_recordaudio).length() <= 0
                            && listFilepic.size() <= 0) {
                        ToastUtils.showToast(this, "请最少提交一项作业内容！文字，声音，声音");
                        return;
                    }
                    // In the single-class case only the content needs updating, since the rest of
                    // the bean was filled in initSpinner.
                    if (flag) {
                        bean.setContent(et_content.getText().toString());
                        postFile();
                        return;
                    }
                    if (mSpinner.getCheckedOptions().size() == 0) {
                        ToastUtils.showToast(this, "请最少选择一个班级");
                        return;
                    }
                    postFile();
                }
                break;
            case R.id.tv_add_subject:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popdialog);
                // Opens with no item preselected (-1). Choosing a subject stores its id, swaps the
                // spinner to that subject's classes and clears the class text, so any earlier
                // class choice is dropped.
                builder.setTitle("科目选择").setSingleChoiceItems(subjects, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        subjectId = list_class.get(which).getSubjectId();
                        tv_subject.setText(subjects[which]);
                        mSpinner.setDataList(list_class.get(which).getAddWorkClassesInfos());
                        mSpinner.setText("");
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.tv_add_content:
                Intent intent1 = new Intent(this, InputContentActivity.class);
                // Passes the current text so the editor can start from it; the result returns
                // through REQUESTCODE.
                intent1.putExtra("msg", "" + et_content.getText().toString());
                startActivityForResult(intent1, REQUESTCODE);
                break;
            // Click-to-toggle variant of recording: the first click starts the recorder and the
            // next click stops it and shows the playback row.
            case R.id.btn_speak_work:
                if (!isRecording) {
                    if (TextUtils.isEmpty(path_recordaudio)) {
                        path_recordaudio = AppContext.getAudioFolderPath() + TimerUtils.getYMDMSSE(System.currentTimeMillis()) + ".mp3";
                    }
                    rmtm3 = new RecMicToMp3(path_recordaudio, 8000);
                    isRecording = true;
                    isRecordAudio = true;
                    rmtm3.start();
                    btn_speak_work.setText("正在录音，点击停止");

                } else {
                    isRecording = false;
                    rmtm3.stop();
                    btn_speak_work.setText("重新录音");
                    if (btn_speak_work.getText().toString().equals("重新录音")) {
                        layout_audio.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_select_photo:
                // takePhoto is used directly; getTakePhoto already created it in onCreate.
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);
                dialog.dismiss();
                // Remaining slots are 9 minus the current count. For example, 7 images give 2, so
                // two can be picked at once; 8 images give 1, which uses the single gallery pick.
                int size = 9 - listFilepic.size();
                if (size > 1) {
                    takePhoto.onPickMultiple(size);
                } else {
                    takePhoto.onPickFromGallery();
                }

                break;
            case R.id.btn_take_photo:
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);
                // Capture target is a timestamp-named png in the app image folder; the photo
                // returns through takeSuccess.
                photoPath = AppContext.getImageFolderPath() + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".png";
                dialog.dismiss();
                imageUrl = Uri.fromFile(new File(photoPath));
                if (imageUrl != null) {
                    takePhoto.onPickFromCapture(imageUrl);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Builds the form body in the token and params fields inherited from the base activity and
     * sends one request to ADD_HOMEWORK. Request code 7 routes the reply to processSuccessResult.
     * listFils and audioPath must already be set.
     */
    private void sendGYHttp(SubjectBean bean) {
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("classid", bean.getClassId());
        params.addBodyParameter("subject", bean.getSubjectId());
        params.addBodyParameter("content", bean.getContent());
        params.addBodyParameter("imgs", listFils);
        params.addBodyParameter("audio", audioPath);
        getServer(Constant.ADD_HOMEWORK, "", false, 7);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        switch (requestCode) {
            // Only status 1 counts. In flag mode one success finishes the screen. Otherwise the
            // screen finishes on the success whose count reaches the number of checked classes;
            // with 3 classes checked, the third success closes it.
            case 7:
                JSONObject map = JsonUtils.parseFromJson(res);
                int status = JsonUtils.getJsonInt(map, "status");
                if (status == 1) {
                    if (flag) {
                        ToastUtils.showToast(AddHomeWorkActivity.this, "发布成功..");
                        doFinish();
                        hideProgressDialog();
                    } else {
                        finishFlag++;
                        if (finishFlag == mSpinner.getCheckedOptions().size()) {
                            doFinish();
                            hideProgressDialog();
                        }
                    }
                }

                break;
        }

    }

    @Override
    public void back(View view) {
        super.back(view);
        AudioPlayer.getInstance(voiceAnimation, imageView_audio).stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops any playing voice note before closing.
        super.onBackPressed();
        AudioPlayer.getInstance(voiceAnimation, imageView_audio).stop();
        finish();
    }

    /**
     * The progress dialog stays up through the whole upload chain. It is hidden by an upload error
     * or by the final publish success.
     */
    private void postFile() {
        showProgressDialog("upload", "");
        if (listFilepic.size() > 0) {
            post();
        } else {
            postVoice();
        }
    }

    private void postVoice() {
        // Uploads the recorded file only while a recording is kept; otherwise publishing continues
        // with an empty audio URL.
        if (isRecordAudio) {
            File waveFile = new File(path_recordaudio);
            QiniuUtils.from(this).queueWave(waveFile, new QiniuUtils.UploadListener() {
                @Override
                public void onSuccess(File compressedFile, String key) {
                    // The public audio URL is the storage host followed by the returned key;
                    // publishing starts only after this upload succeeds.
                    audioPath = BaseParams.QINIUHOST + key;
                    finalPublish();
                }

                @Override
                public void onError(int code) {
                    hideProgressDialog();
                    ToastUtils.showToast(AddHomeWorkActivity.this, "上传失败");
                }
            });
        } else {
            audioPath = "";
            finalPublish();
        }
    }

    /**
     * In flag mode the prebuilt bean is sent. Otherwise each checked class gets its own freshly
     * built bean and request, with identical content, images and audio. The bean field ends up
     * holding the last class.
     */
    private void finalPublish() {
        if (flag) {
            sendGYHttp(bean);
        } else {
            for (int i = 0; i < mSpinner.getCheckedOptions().size(); i++) {
                bean = new SubjectBean();
                bean.setContent(et_content.getText().toString());
                bean.setSubject(tv_subject.getText().toString());
                bean.setClassName(mSpinner.getCheckedOptions().get(i).getClassName());
                bean.setClassId(mSpinner.getCheckedOptions().get(i).getClassId());
                bean.setSubjectId(subjectId);
                sendGYHttp(bean);
            }
        }
    }

    private void post() {
        // compressedFiles maps each path to its File, so duplicate paths collapse into one upload.
        // uploadedKeys records the storage key returned for each File.
        Map<String, File> compressedFiles = new HashMap<String, File>();
        final Map<File, String> uploadedKeys = new HashMap<File, String>();

        for (int i = 0; i < listFilepic.size(); i++) {
            String imagePath = listFilepic.get(i);
            compressedFiles.put(imagePath, new File(imagePath));
        }

        // One upload is queued per file. Every success records its key, and only when the key
        // count equals the file count is the URL list assembled and the audio step started.
        for (File resFile : compressedFiles.values()) {
            QiniuUtils.from(this).queue(resFile, new QiniuUtils.UploadListener() {
                @Override
                public void onSuccess(File compressedFile, String key) {
                    uploadedKeys.put(compressedFile, key);
                    StringBuilder builder = new StringBuilder();
                    if (uploadedKeys.size() == compressedFiles.size()) {
                        // Joins URLs in listFilepic order rather than completion order. For
                        // example, images a and b give "host+keyA,host+keyB" with no trailing
                        // comma. Keys are looked up with the Files stored in compressedFiles.
                        for (int i = 0; i < listFilepic.size(); i++) {
                            String imgPath = listFilepic.get(i);
                            File temp = compressedFiles.get(imgPath);
                            if (i < listFilepic.size() - 1) {
                                builder.append(
                                        BaseParams.QINIUHOST + uploadedKeys.get(temp) + ",");
                            } else {
                                builder.append(
                                        BaseParams.QINIUHOST + uploadedKeys.get(temp));
                            }
                        }
                        // The whole joined string, host included, is lowercased before sending.
                        listFils = builder.toString().toLowerCase();
                        postVoice();
                    }
                }

                @Override
                public void onError(int code) {
                    // Any single failed upload hides the progress dialog and shows a failure
                    // toast; postVoice is not reached through that file.
                    hideProgressDialog();
                    ToastUtils.showToast(AddHomeWorkActivity.this, "上传失败");
                }
            });
        }
    }

    /**
     * 上传图片对话框
     */
    private void showSeclectPhotoDialog() {
        // Builds a full-width bottom sheet with animation for choosing camera, gallery or cancel.
        // The button fields and dialog are reassigned on every open and handled by onClick.
        View view = this.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height pushes the window to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) view.findViewById(R.id.btn_select_photo);

        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_select_photo.setOnClickListener(this);
    }

    /**
     * Result code 303 tells the caller a homework item was published.
     */
    private void doFinish() {
        setResult(303);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        for (int i = 0; i < result.getImages().size(); i++) {
            listFilepic.add(result.getImages().get(i).getCompressPath());
        }
        adapter = new PickImageAdapter(this, listFilepic, 9);
        noScrollgridview.setAdapter(adapter);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * 删除图片
     */
    private void deleteImgDialog(final int whichImg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("提示");
        builder.setMessage("确认删除该图片？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listFilepic.remove(whichImg);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    /**
     * Opens the full-screen pager at the tapped index with all local paths, passing "isRealPath"
     * as "0".
     */
    private void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls2);
        intent.putExtra("isRealPath", "0");
        this.startActivity(intent);
    }
}
