/*
 * Signs a user in and hands off to the main screen. doLogin checks the network and the trimmed
 * phone and password, then sends them with the device type and IMEI as login request 1.
 * processSuccessResult stores the returned profile, school, class and subject lists in shared
 * preferences. It then sets a push alias and fetches the contact list, and loginHuanXin logs into
 * the chat client and opens MainActivity. The chat and push names are both "1_" plus the stored
 * user id, so the preferences must be written before those names are built.
 */
package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.EzvizApplication;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.db.HXDBManager;
import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.CommonUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.videogo.openapi.EZOpenSDK;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText usernameEditText, passwordEditText;
	
	/**
	 * True from the moment the chat-login dialog is shown until the user cancels it; onError only
	 * acts while it is still true.
	 */
	private boolean progressShow;
	private boolean autoLogin = false;
	public static final int REQUEST_CODE_SETNICK = 1;
	private String currentUsername;
	private String currentPassword;

	private long firstTime = 0;
	/**
	 * Cached IMEI; stays null until READ_PHONE_STATE is granted and getImei or the permission
	 * callback has read it.
	 */
	private String imei;
	private List<AdressListBean> treeList;

	/**
	 * 页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_login);
		// initView must run first because initEvent and initData both use the EditText fields it
		// looks up.
		initView();
		initEvent();
		initData();

	}

	/*
	 * 初始化操作
	 */
	@Override
	protected void initOther() {
		super.initOther();

		// 退出环信
		doLogout();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		super.initView();
		usernameEditText = (EditText) findViewById(R.id.et_login_name);
		passwordEditText = (EditText) findViewById(R.id.et_login_pwd);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		// Prefills the phone number saved by the last successful login, or an empty field on first
		// use; initEvent has already run, so this also triggers the password-clearing listener.
		usernameEditText.setText(SharedPreferUtils.getInstance().getString(this,"userphone",""));
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the account field wipes the password, so a typed password never
				// stays paired with a different account.
				passwordEditText.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	/**
	 * Reads the IMEI only when READ_PHONE_STATE is already granted. Otherwise it starts the
	 * request with code 5 and returns whatever imei already holds, which is null on first use.
	 */
	private String getImei() {
		//动态获取权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
				PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 5);
		} else {
			//获取手机IMEI
			imei = CommonUtils.getIMEI(this);
		}
		return imei;
	}


	//权限请求处理回调函数
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 5 matches the request made in getImei. A grant reads the IMEI and initialises the
		// video SDK; an empty grantResults array, as for an interrupted request, counts as denied.
		switch (requestCode) {
			case 5: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getImei();
					initSDK();
				} else {
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}

	/**
	 * Reached only from the permission-granted branch, so the SDK is initialised only after
	 * READ_PHONE_STATE is allowed.
	 */
	private void initSDK() {
		// SDK日志开关
		EZOpenSDK.showSDKLog(false);

		// 启动P2P模式
		EZOpenSDK.enableP2P(true);
		// 初始化
		EZOpenSDK.initLib(EzvizApplication.getInstance(), EzvizApplication.AppKey, "");

	}

	/**
	 * 登录按钮点击事件
	 */
	public void doLogin(View view) {
		// The network check comes first, so nothing is read or sent while offline.
		if (!EaseCommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept in fields because processSuccessResult saves them after the reply, and toRetrivePwd
		// passes currentUsername on.
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		// 如果输入账号为空
		if (TextUtils.isEmpty(currentUsername)) {
			ToastUtils.showToast(this, "请输入账号！");
			return;
		}
		// 如果输入密码为空
		if (TextUtils.isEmpty(currentPassword)) {
			ToastUtils.showToast(this, "请输入密码！");
			return;
		}

		// Reassigns the inherited params field rather than a local; getServer takes no parameter
		// object and is handed only the URL, message, a flag and the request code.
		params = new RequestParams();
		params.addQueryStringParameter("mobile", currentUsername);
		params.addQueryStringParameter("password", currentPassword);
		params.addQueryStringParameter("devicetype", BaseParams.Devicetype);
		// 手机设备IMEI号
		params.addQueryStringParameter("imei",getImei());

		// Request code 1 is the value processSuccessResult matches to handle the login reply.
		getServer(Constant.LOGIN_URL, "正在登陆...", true, 1);

	}

	@Override
	protected void processSuccessResult(String res, int requestCode) {
		super.processSuccessResult(res, requestCode);


			if (requestCode == 1 ) {
				JSONObject loginObj = JsonUtils.parseFromJson(res);

				// Any status other than 1, including a missing one, is a failure, and the server's
				// msg is shown.
				if (JsonUtils.getJsonInt(loginObj,"status") != 1) {

					ToastUtils.showToast(this, JsonUtils.getJsonString(loginObj, "msg"));
				} else {
					// 登录成功清除缓存
					clearCache();

					// userphone is what initData reads back to prefill the account field next
					// time.
					SharedPreferUtils.getInstance().put(getApplicationContext(), "password", currentPassword);
					SharedPreferUtils.getInstance().put(getApplicationContext(), "userphone", currentUsername);
					SharedPreferUtils.getInstance().put(getApplicationContext(), "usertoken", JsonUtils.getJsonString(loginObj,"token"));
					SharedPreferUtils.getInstance().put(getApplicationContext(), "userid", JsonUtils.getJsonString(loginObj,"userid"));
					SharedPreferUtils.getInstance().put(getApplicationContext(), "userName", JsonUtils.getJsonString(loginObj,"username"));
					SharedPreferUtils.getInstance().put(getApplicationContext(), "picPath", JsonUtils.getJsonString(loginObj,"picpath"));

					// 用户身份判断是否为班主任
					SharedPreferUtils.getInstance().put(getApplicationContext(), "isHeadteacher", JsonUtils.getJsonString(loginObj,"state"));

					// 用户关联的学校列表
					SharedPreferUtils.getInstance().put(getApplicationContext(), "schoolList", JsonUtils.getJsonArry(loginObj,"sclist").toString());

					// 老师负责的班级列表
					SharedPreferUtils.getInstance().put(getApplicationContext(), "classidlist", JsonUtils.getJsonArry(loginObj,"classidlist").toString());

					// 老师负责的所有班级
					SharedPreferUtils.getInstance().put(getApplicationContext(), "classidall", JsonUtils.getJsonArry(loginObj,"classidall").toString());

					// 教师关联的课程类别
					SharedPreferUtils.getInstance().put(getApplicationContext(), "subjectlist", JsonUtils.getJsonArry(loginObj,"subjectlist").toString());


					// loginObj.getString throws JSONException when "state" is absent; the catch
					// only prints it, so the login flow continues.
					try {
						// 用户身份
						SharedPreferUtils.getInstance().put(getApplicationContext(), "state", loginObj.getString("state"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Both names come from the userid just stored; for example, userid 42 gives
					// "1_42" for push and chat alike.
					jiGuangUsername = "1_" + SharedPreferUtils.getInstance().get(getApplicationContext(), "userid");
					huanXinUsername = "1_" + SharedPreferUtils.getInstance().get(getApplicationContext(), "userid");

					// 设置极光推送别名
					JPushInterface.setAlias(getApplicationContext(), jiGuangUsername, new TagAliasCallback() {
						// The alias result is ignored, so an alias failure does not hold up the
						// login.
						@Override
						public void gotResult(int i, String s, Set<String> set) {

						}
					});




					// 清除通讯录数据
					SharedPreferUtils.getInstance().putString(LoginActivity.this,"contact","");
					// 登录成功 获取联系人列表
					getContacts();


				}
			}




	}


	@Override
	protected void processFalResult(int requestCode) {
		super.processFalResult(requestCode);

	}



	/**
	 * 登录环信账号
	 */
	public void loginHuanXin() {
		// Set before the dialog appears; the cancel listener clears it so a late error does not
		// navigate.
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(LoginActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// Only outside touches are blocked; the back key can still cancel the dialog and fire the
		// listener.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		// 关闭数据库，为了重新打开
		HXDBManager.getInstance().closeDB();
		// 设置当前用户
		HXAppHelper.getInstance().setCurrentUserName(huanXinUsername);
		// Closes the local chat database and sets the current user first, so the session opens
		// under huanXinUsername.
		EMClient.getInstance().login(huanXinUsername, "<HX_PASSWORD>", new EMCallBack() {

			@Override
			public void onSuccess() {
				// 环信登录成功后，需要加载群组和会话列表到内存
				EMClient.getInstance().groupManager().loadAllGroups();// 加载群组列表
				// Groups and conversations are loaded into memory before MainActivity opens, so
				// its lists start filled.
				EMClient.getInstance().chatManager().loadAllConversations(); // 加载会话列表
				//登录成功更新当前昵称到环信服务端
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(EzvizApplication.currentUserNick.trim());
				// A failed nickname update is only logged and does not stop the login.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// Dismissing only while the activity is alive and the dialog is showing avoids
				// touching a window that has gone.
				if (!LoginActivity.this.isFinishing() && pd.isShowing()) {
					pd.dismiss();
				}
				HXAppHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

				// 进入主页面
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack.
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// If the user cancelled the dialog, the error is dropped and the user stays here.
				// Otherwise the dialog is closed on the UI thread and MainActivity still opens.
				if(progressShow) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			}
		});
	}

	public void toRetrivePwd(View view){
		Intent intent=new Intent(this, RetrivePwdActivity.class);
		// currentUsername is null until doLogin has run once in this activity.
		intent.putExtra("phone",currentUsername);
		startActivity(intent);
	}
	
	public void register(View view) {
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}

	/*
	 * 通讯录数据请求
	 */
	private void getContacts() {

		// Reads the token saved by processSuccessResult, so this must run after that save.
		token = SharedPreferUtils.getInstance().get(LoginActivity.this, "usertoken");

		// Milliseconds since the epoch, as a decimal string.
		String timestamp = Long.toString(new Date().getTime());


		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("UTF-8");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token",token);
		params.addBodyParameter("timestamp", timestamp);

		// Both outcomes call loginHuanXin, so a failed contact fetch only leaves "contact" empty.
		// On success the raw response text is stored as is.
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.CONTACT_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// 通讯录数据请求失败 登录不受影响
				loginHuanXin();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// 通讯录数据请求成功则保存 本地
				SharedPreferUtils.getInstance().putString(LoginActivity.this,"contact",responseInfo.result);
				loginHuanXin();
			}
		});
	}

	/**
	 * 退出环信
	 */
	private void doLogout() {
		// Acts only when a chat session exists. onError calls doLogout again, repeating until
		// logout succeeds or isLoggedIn turns false.
		if (HXAppHelper.getInstance().isLoggedIn()) {
			HXAppHelper.getInstance().logout(false, new EMCallBack() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
					doLogout();
				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(autoLogin){

		}
	}
}
