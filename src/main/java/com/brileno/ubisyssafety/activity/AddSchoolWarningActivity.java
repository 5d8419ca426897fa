/*
 * Lets the user file a campus alarm of the type passed in the intent extra "alarm", with one
 * optional photo and one optional MP3 recording. Photos come through a TakePhoto instance wrapped
 * by a permission proxy. Its takeSuccess callback stores the compressed path and sets
 * hasImgFileFlag. Submitting runs a chain: the image goes to Qiniu, then postVoice uploads the
 * audio, then publishSchoolWarning posts the form with request code 2, and processSuccessResult
 * reads that reply. Each stage starts the next only from its success callback, so an upload error
 * ends the chain after a toast.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.AlarmBean;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.AudioPlayer;
import com.brileno.ubisyssafety.util.FileUtilsBase;
import com.brileno.ubisyssafety.util.RecMicToMp3;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.QiniuUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.io.File;
import java.util.Date;

public class AddSchoolWarningActivity extends BaseActivity implements
		View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
	private ImageView iv_back;
	private ImageView imageView_show;
	private TextView tv_publish;
	private TextView tv_title;
	private Button bt_camera, bt_record;
	private AlarmBean alarmbean;
	private String imgpath = "";
	public String imageAccept = "image/*";
	private String picPath = "", audioPath = "";
	private boolean isRecording;
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_CRMERA = 2;
	private Button btn_cancel, btn_take_photo, btn_select_photo;
	private Uri imageUrl;
	private Dialog dialog;
	private TextView tv_alarm_type;
	private static final int REQUEST_CODE_RESULT = 3;

	private Bitmap bitmap;
	private TakePhoto takePhoto;
	private InvokeParam invokeParam;
	private String photoPath;
	private String newPath;
	private AnimationDrawable voiceAnimation;// 语音播放动画
	private LinearLayout layout_audio;
	private ImageView imageView_audio;
	/**
	 * Set to true only in takeSuccess. The submit branch reads it to decide whether the image
	 * upload runs before postVoice.
	 */
	private boolean hasImgFileFlag = false;

	/**
	 * 音频存储路径
	 */
	private String path_recordaudio = AppContext.getAudioFolderPath()
			+ TimerUtils.getYMDMSSE(System.currentTimeMillis()) + ".mp3";
	/**
	 * Becomes true when recording starts and false in deleteAudio. postVoice reads it to decide
	 * whether an audio upload is needed or audios is sent empty.
	 */
	private boolean isRecordAudio = false;
	/**
	 * 语音mp3格式，MP3是利用MPEG Audio Layer 3的技术，将音乐以1：10 甚至1：12 的压缩率，压缩成容量较小的文件。<BR/>
	 * 简单来讲，MP3能够以最小的容量和最好的音质来保存音乐。
	 */
	private RecMicToMp3 rmtm3;
	/**
	 * Holds the local compressed file path from takeSuccess, not a remote address. The submit
	 * branch wraps it in a File for the Qiniu upload.
	 */
	private String imgUrl = null;
	private String qiNiuToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// TakePhoto is created and given the saved state before super.onCreate and the layout, so
		// the instance exists for the later onActivityResult and permission callbacks.
		getTakePhoto().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_school_warning);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
		tv_title.setText("发布校园报警");
		tv_publish = (TextView) findViewById(R.id.tv_menu_baseTitle);
		tv_publish.setVisibility(View.VISIBLE);
		tv_publish.setText("提交");
		iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
		bt_camera = (Button) findViewById(R.id.bt_camera);
		bt_record = (Button) findViewById(R.id.bt_record);
		imageView_show = (ImageView) findViewById(R.id.imageview_pic);
		tv_alarm_type = (TextView) findViewById(R.id.tv_alarm_type);

		layout_audio = (LinearLayout) findViewById(R.id.layout_audio_show);
		imageView_audio = (ImageView) findViewById(R.id.iv_audio_play);
	}

	@Override
	protected void initData() {
		super.initData();
		// A serialized AlarmBean under "alarm" is required. Its type name is shown here and later
		// sent as both content and alarmcode source.
		alarmbean = (AlarmBean) getIntent().getExtras().getSerializable(
				"alarm");
		tv_alarm_type.setText(alarmbean.getAlarmTypeName());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		iv_back.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		imageView_show.setOnClickListener(this);
		bt_camera.setOnClickListener(this);
		bt_record.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One listener serves the title bar, the record button and the three buttons of the photo
		// dialog that showSeclectPhotoDialog wires up.
		switch (v.getId()) {
		case R.id.bt_camera:
			showSeclectPhotoDialog();
			break;
		case R.id.bt_record:
			// The record button toggles. The first tap creates a new RecMicToMp3 and starts it.
			// The next tap stops it and reveals the audio row with its play and delete controls.
			if (!isRecording) {
				// The path is empty only after deleteAudio has removed the file, so a fresh
				// timestamped name is built before recording again.
				if (TextUtils.isEmpty(path_recordaudio)) {
					path_recordaudio = AppContext.getAudioFolderPath()
							+ TimerUtils.getYMDMSSE(System.currentTimeMillis())
							+ ".mp3";
				}
				rmtm3 = new RecMicToMp3(path_recordaudio, 8000);
				isRecording = true;
				isRecordAudio = true;
				rmtm3.start();
				bt_record.setBackgroundResource(R.drawable.alarm_record);
			} else {
				layout_audio.setVisibility(View.VISIBLE);
				isRecording = false;
				rmtm3.stop();
				bt_record.setBackgroundResource(R.drawable.alarm_record_common);
			}
			break;
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_select_photo:
			// Compression and options are set before the onPick call, because TakePhoto reads them
			// when the pick starts. A limit of 1 means takeSuccess only ever needs index 0.
			configCompress(takePhoto);
			configTakePhotoOption(takePhoto);

			dialog.dismiss();
			takePhoto.onPickMultiple(1);
			break;
		case R.id.btn_take_photo:
			// The capture target lives in the image folder and is named from the current time, so
			// each capture writes its own PNG file rather than reusing photoPath.
			photoPath = AppContext.getImageFolderPath()
					+ DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date())
					+ ".png";

			configCompress(takePhoto);
			configTakePhotoOption(takePhoto);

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
			// With a photo chosen, it is uploaded first. On success picPath becomes QINIUHOST plus
			// the returned key, and only then does postVoice continue the chain.
			if (hasImgFileFlag) {
				if (TextUtils.isEmpty(imgUrl)) {
					ToastUtils.showToast(AddSchoolWarningActivity.this, "图片路径不能为空");
					return;
				}
				File tempfile = new File(imgUrl);
				QiniuUtils.from(this).queue(tempfile,new QiniuUtils.UploadListener() {
					@Override
					public void onSuccess(File compressedFile, String key) {
						picPath = BaseParams.QINIUHOST + key;
						postVoice();
					}

					@Override
					public void onError(int code) {
						ToastUtils.showToast(AddSchoolWarningActivity.this, "图片上传失败");
					}
				});
				
			} else {
				// 没有选择上传图片
				postVoice();
			}

			break;

		}

	}

	/***
	 * 启用TakePhoto的压缩，需在调用takePhoto的onPickXXX方法之前设置
	 */
	private void configCompress(TakePhoto takePhoto) {
		// The builder is used with its default compression settings, and the flag asks TakePhoto
		// to show progress while it compresses.
		boolean showProgressBar = true;
		CompressConfig config;
		config = new CompressConfig.Builder().create();
		// 开启压缩 再调用takephoto的onPickXXX方法
		takePhoto.onEnableCompress(config, showProgressBar);
	}

	/***
	 * 拍照的参数配置 包括是否自带相册、以及纠正拍照的照片旋转角度
	 * 
	 * @param takePhoto
	 */
	private void configTakePhotoOption(TakePhoto takePhoto) {
		TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();

		// 配置自带相册
		builder.setWithOwnGallery(true);

		// 配置纠正拍照的旋转角度
		builder.setCorrectImage(true);

		takePhoto.setTakePhotoOptions(builder.create());
	}

	/**
	 * Created once and then reused. The TakePhotoImpl is bound through TakePhotoInvocationHandler,
	 * so its calls pass through invoke() for a permission check first.
	 */
	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
					new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	/**
	 * Passes the grant result to PermissionManager, which resumes the call saved in invokeParam
	 * when invoke() earlier returned WAIT.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.TPermissionType type = PermissionManager
				.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
	}

	/**
	 * This is the second stage, reached after the image upload or directly when no photo was
	 * taken. On success audioPath is QINIUHOST plus the key, and publishSchoolWarning runs only
	 * from that callback.
	 */
	private void postVoice() {
		if (isRecordAudio) {
			File waveFile = new File(path_recordaudio);
			QiniuUtils.from(this).queueWave(waveFile, new QiniuUtils.UploadListener() {

				@Override
				public void onSuccess(File compressedFile, String key) {
					audioPath = BaseParams.QINIUHOST + key;
					publishSchoolWarning();
				}

				@Override
				public void onError(int code) {
					ToastUtils.showToast(AddSchoolWarningActivity.this, "音频上传失败");
				}
			});
			
		} else {
			// 没有选择音频
			audioPath = "";
			publishSchoolWarning();
		}
	}

	@Override
	protected void processSuccessResult(String res, int requestCode) {
		super.processSuccessResult(res, requestCode);
		if(requestCode == 2){
			int status = JsonUtils.getJsonInt(JsonUtils.parseFromJson(res), "status");
			if (status == 1) {
				// 成功
				ToastUtils.showToast(this, "发布成功！");
				finish();
			} else {
				ToastUtils.showToast(this, "发布失败！");
			}
		}
	}

	// 删除音频
	public void deleteAudio(View v) {
		// The path is cleared only if the delete succeeds. The row is hidden and the flag reset
		// either way, so submission skips the audio upload after any delete.
		if (FileUtilsBase.deleteFile(path_recordaudio)) {
			path_recordaudio = "";
		}
		 layout_audio.setVisibility(View.GONE);
		isRecordAudio = false;
	}

	// 播放音频
	public void playAudio(View v) {
		// The frame animation from voice_from_icon is started and handed to AudioPlayer together
		// with the view, along with the local recording path.
		if (new File(path_recordaudio).exists()) {
			imageView_audio.setImageResource(R.anim.voice_from_icon);
			voiceAnimation = (AnimationDrawable) imageView_audio.getDrawable();
			voiceAnimation.start();
			AudioPlayer.getInstance(voiceAnimation, imageView_audio)
					.playUrl(path_recordaudio);
		} else {
			ToastUtils.showToast(AddSchoolWarningActivity.this, "播放失败");
		}
	}

	/**
	 * 发布校园报警
	 */
	private void publishSchoolWarning() {
		// Reads the cached school and class lists from SharedPreferences and takes the first entry
		// of each. Both lists must hold at least one item, since get(0) is used.
		res = SharedPreferUtils.getInstance().getString(this,
				"schoolList", "");// 学校列表
		schoolInfos = DataParser.parseSchools(res);
		schoolId = schoolInfos.get(0).getSchoolID();// 学校列表中的第一个学校id
		classesInfos = DataParser.parseClasses(SharedPreferUtils
				.getInstance().getString(AddSchoolWarningActivity.this,
						"classidall", ""));// 所有的班级id
		token = SharedPreferUtils.getInstance().get(
				AddSchoolWarningActivity.this, "usertoken");
		// Fills params with the token, school, class, alarm fields and the uploaded URLs before
		// getServer sends it under request code 2.
		params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("scid", schoolId);
		params.addBodyParameter("classid", classesInfos.get(0).getClassId());// 班级列表中的第一个班级id
		params.addBodyParameter("content", alarmbean.getAlarmTypeName());// 发布校园警告的内容
		params.addBodyParameter("alarmcode", alarmbean.getAlarmTypeId());// 报警的代码
		params.addBodyParameter("imgs", picPath);// 图片路径
		params.addBodyParameter("audios", audioPath);// 音频路径
		getServer(Constant.PUBLISH_SCHOOL_WARNING, "正在提交数据...", true, 2);
	}

	/***
	 * 初始化dialog
	 */
	private void showSeclectPhotoDialog() {
		// A new dialog is built on each tap and stored in the dialog field. The cancel, take and
		// select branches of onClick dismiss whichever dialog was shown last.
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		dialog = new Dialog(AddSchoolWarningActivity.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window spans the full width, and its y offset is set to the display height, which
		// places the panel along the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_select_photo = (Button) view.findViewById(R.id.btn_select_photo);
		btn_cancel.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		btn_select_photo.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TakePhoto receives the result before the base class, so it can deliver takeSuccess,
		// takeFail or takeCancel for its own camera and gallery requests.
		this.getTakePhoto().onActivityResult(requestCode, resultCode, data); // 此处代码用于配置TakePhoto的回调
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager
				.checkPermission(TContextWrap.of(this), invokeParam.getMethod());

		// A WAIT result means a permission request is pending, so the call is kept for
		// onRequestPermissionsResult to resume.
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	@Override
	public void takeSuccess(TResult result) {
		// Only the first image is used; both pick paths yield a single image. thumbnail(0.1f)
		// first shows a preview at a tenth of the size, and the placeholder and error drawables
		// cover loading and failure.
		Glide.with(this).load(result.getImages().get(0).getCompressPath())
				.centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.__picker_ic_photo_black_48dp)
				.error(R.drawable.__picker_ic_broken_image_black_48dp)
				.into(imageView_show);
		hasImgFileFlag = true;
		imgUrl = result.getImages().get(0).getCompressPath();
	}

	@Override
	public void takeFail(TResult result, String msg) {
	}

	@Override
	public void takeCancel() {
	}

	@Override
	protected void onDestroy() {
		// rmtm3 is never null here, because the record branch assigns it just before setting
		// isRecording to true.
		if (isRecording) {
			// 录音中退出时停止录音
			rmtm3.stop();
		}
		super.onDestroy();
	}

}
