/*
 * Handles broadcasts from the JPush SDK by switching on the intent action. A received notification
 * is forwarded as a broadcast that only this app's receivers can get. A tapped notification opens
 * a screen chosen by the "type" field in the notification's JSON extras. The registration,
 * message, rich-push and connection-change actions cause no further work.
 */
package com.brileno.ubisyssafety.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brileno.ubisyssafety.activity.ClassDetailWarningActivity;
import com.brileno.ubisyssafety.activity.ClassNoticeDetailActivity;
import com.brileno.ubisyssafety.activity.LeaveOffManageActivity;
import com.brileno.ubisyssafety.activity.ParentSchoolDetailActicity;
import com.brileno.ubisyssafety.activity.SafeNoticeDetailActicity;
import com.brileno.ubisyssafety.activity.SchoolNoticeDetailActicity;
import com.brileno.ubisyssafety.activity.SpecailCareActivity;
import com.brileno.ubisyssafety.activity.WaringDetailActicity;
import com.brileno.ubisyssafety.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 自定义极光推送接收器
 */
public class MyJpushReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Each branch compares the action by value, so an action that matches none of the
		// constants falls through and nothing happens.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

			// The notification's bundle is passed on unchanged, so listeners inside the app get
			// the same JPush extras.
			processMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			// The whole intent is passed, not just its bundle, because several branches below send
			// this same intent on to the target activity.
			openNotification(context, intent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}


	// 打开通知
	private void openNotification(Context context, Intent sintent) {

		// JPush puts the custom key/value payload into EXTRA_EXTRA as one JSON text, so it has to
		// be parsed before "type" can be read.
		String extras = sintent.getExtras().getString(JPushInterface.EXTRA_EXTRA);

		JSONObject json_extras = JsonUtils.parseFromJson(extras);
		// optString returns an empty string when "type" is absent, so no branch matches and no
		// screen opens.
		String type = json_extras.optString("type");
		if (TextUtils.equals("leave", type)) {
			Intent mIntent = new Intent(context, LeaveOffManageActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP closes
			// any activities above an existing instance of the target in that task.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);

		} else if (TextUtils.equals("follow", type)) {
			Intent mintent = new Intent(context, SpecailCareActivity.class);
			mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mintent);

		} else if (TextUtils.equals("classwarning", type)) {
			// This branch builds a fresh intent and copies only classname, deviceserial and ctime
			// from the JSON, plus a "from" marker that tells the target the launch came from a
			// push.
			Intent mintent = new Intent(context, ClassDetailWarningActivity.class);
			String classname = JsonUtils.getJsonString(json_extras, "classname");
			String deviceserial = JsonUtils.getJsonString(json_extras, "deviceserial");
			String time = JsonUtils.getJsonString(json_extras, "ctime");
			mintent.putExtra("from","jiguang");
			mintent.putExtra("classname", classname);
			mintent.putExtra("ctime", time);
			mintent.putExtra("deviceserial", deviceserial);

			mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mintent);

		} else if(TextUtils.equals("safetyeducation",type)){
			// This branch reuses the incoming intent and only changes its target class, so every
			// JPush extra, including the raw EXTRA_EXTRA JSON, reaches the detail screen. The same
			// pattern is used for the four branches below.
			sintent.setClass(context, SafeNoticeDetailActicity.class);
			sintent.putExtra("from","jiguang");
			sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sintent);
		} else if(TextUtils.equals("academy",type)){
			sintent.setClass(context, ParentSchoolDetailActicity.class);
			sintent.putExtra("from","jiguang");
			sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sintent);
		} else if(TextUtils.equals("schoolnotice",type)){
			sintent.setClass(context, SchoolNoticeDetailActicity.class);
			sintent.putExtra("from","jiguang");
			sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sintent);
		}else if(TextUtils.equals("warningnotice",type)){
			sintent.setClass(context, WaringDetailActicity.class);
			sintent.putExtra("from","jiguang");
			sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sintent);
		}else if(TextUtils.equals("classnotice",type)){
			sintent.setClass(context, ClassNoticeDetailActivity.class);
			sintent.putExtra("from","jiguang");
			sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sintent);
		}
	}

	// 将收到的通知内容转发为应用内广播（限定本应用的包名，其他应用收不到）
	private void processMessage(Context context, Bundle bundle) {

		// The app receives this custom action itself, so both sides must use the same string.
		Intent msgIntent = new Intent("com.brileno.ubisyssafety.RECEIVED_ACTION");
		// Setting the package limits delivery to receivers in this app.
		msgIntent.setPackage(context.getPackageName());

		// The extras are copied only when there are any, so an empty bundle gives a bare broadcast
		// with just the action.
		if (!bundle.isEmpty()) {
			msgIntent.putExtras(bundle);
		}

		context.sendBroadcast(msgIntent);

	}

}
