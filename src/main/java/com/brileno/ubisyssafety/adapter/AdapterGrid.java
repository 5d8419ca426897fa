/*
 * Backs a grid of app menu cells: each AppMenuinfo becomes one cell with a Glide-loaded icon, a
 * title and an unread badge, and tapping the icon sends its menu ID through startModule to the
 * matching screen. Most IDs open an activity at once with a left-push slide animation. ID 121 goes
 * through getAccessTokenFromServer, which needs a video access token before the camera list can
 * open. The token paths first check the cached "ysToken" preference; if it is empty they show a
 * progress dialog, post with xUtils HttpUtils and finish in the request callbacks. The context is
 * cast to Activity for every transition, so it must be an Activity.
 */
package com.brileno.ubisyssafety.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ClassNoticesActivity;
import com.brileno.ubisyssafety.activity.ClassSelectActivity;
import com.brileno.ubisyssafety.activity.ClassWarningActivity;
import com.brileno.ubisyssafety.activity.DangerDealActivity;
import com.brileno.ubisyssafety.activity.DutyClassSelectActivity;
import com.brileno.ubisyssafety.activity.EZCameraListActivity;
import com.brileno.ubisyssafety.activity.EveryDayClassActivity;
import com.brileno.ubisyssafety.activity.EveryDayHomeWorkActivity;
import com.brileno.ubisyssafety.activity.LeaveOffManageActivity;
import com.brileno.ubisyssafety.activity.ParentschoolActivity;
import com.brileno.ubisyssafety.activity.SafeNoticeActivity;
import com.brileno.ubisyssafety.activity.SchoolNoticeActivity;
import com.brileno.ubisyssafety.activity.SchoolWarningActivity;
import com.brileno.ubisyssafety.activity.SpecailCareActivity;
import com.brileno.ubisyssafety.activity.StudentManagesActivity;
import com.brileno.ubisyssafety.activity.WarningNoticeActivity;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.EzvizApplication;
import com.brileno.ubisyssafety.domain.AppMenuinfo;
import com.brileno.ubisyssafety.domain.SchoolInfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宫格菜单适配器
 */
public class AdapterGrid extends BaseAdapter {
	/**
	 * Used for inflating, Glide loading, starting activities and toasts, and cast to Activity
	 * wherever a transition is overridden.
	 */
	private Context context;
	/**
	 * The caller's list is kept by reference, not copied, so caller changes show on the next
	 * redraw.
	 */
	private List<AppMenuinfo> appMenuinfos;
	public int position;

	/**
	 * Only stores references; the list must be non-null because getCount reads its size.
	 */
	public AdapterGrid(Context context, List<AppMenuinfo> appMenuinfos) {
		this.context = context;
		this.appMenuinfos = appMenuinfos;
	}

	/**
	 * 这是获取数据源长度，也就list的长度
	 */
	@Override
	public int getCount() {
		// The cell count equals the menu count, so an empty list gives an empty grid.
		return appMenuinfos.size();
	}

	/**
	 * 获取列表中指定的item
	 */
	@Override
	public Object getItem(int position) {
		return appMenuinfos.get(position);
	}

	/**
	 * 用于获取选中position
	 */
	@Override
	public long getItemId(int position) {
		// Item IDs are just positions, so they shift when the list is reordered.
		return position;
	}

	/**
	 * 绘制item视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		// A view is inflated only when the grid offers no recycled cell; the holder stored as the
		// tag lets a recycled cell skip the findViewById lookups.
		if (convertView == null) {

			view = new ViewHolder();
			// Inflating with a null parent means the item root's layout params are not resolved
			// against the grid.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_safety_item, null);
			view.iv_icon = (ImageView) convertView.findViewById(R.id.iv_image);
			view.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			view.tv_unread = (TextView) convertView
					.findViewById(R.id.tv_conun_unread);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		// Positions past the list end render as a blank cell with a white placeholder image and an
		// empty title.
		if (position >= appMenuinfos.size()) {
			view.tv_title.setText("");
			view.iv_icon.setImageResource(R.drawable.emptywhite);
		} else {
			// Glide loads the menu's image into the icon and, with DiskCacheStrategy.ALL, keeps
			// both the source and the resized image on disk so redrawn cells avoid refetching.
			Glide.with(context)
					.load(appMenuinfos.get(position).getMenuImg())
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(view.iv_icon);
			view.tv_title.setText(appMenuinfos.get(position).getMenuTitle());
			view.iv_icon.setId(position);

			// The badge is hidden when the count is "0", empty or null (TextUtils.isEmpty covers
			// null); INVISIBLE keeps its space in the layout. For example "3" shows a badge
			// reading 3, while "0" hides it.
			if ("0".equals(appMenuinfos.get(position).getNoticeCount()) || TextUtils.isEmpty(appMenuinfos.get(position).getNoticeCount())) {
				view.tv_unread.setVisibility(View.INVISIBLE);
			} else {
				view.tv_unread.setText(appMenuinfos.get(position).getNoticeCount());
				view.tv_unread.setVisibility(View.VISIBLE);

			}
			// The listener is set again on every bind and captures the final position, so a
			// recycled icon opens the menu it now shows.
			view.iv_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdapterGrid.this.startModule(appMenuinfos
							.get(position).getMenuID());
				}
			});
		}

		return convertView;
	}

	/**
	 * 根据点击进入不同的模块特殊处理
	 * 
	 * @param menuId
	 */
	private void startModule(String menuId) {
		// Shared by the cases that use setClass; the other cases build their own intent.
		Intent intent = new Intent();
		// menuId must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException otherwise. Only the IDs listed below act; any other value, such as
		// 107, falls to default and does nothing.
		int intID = Integer.parseInt(menuId);
		switch (intID) {

		case 101:// 教学
			intent.setClass(context, EveryDayHomeWorkActivity.class);

			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 102:// 值班
			// The only case that sends an extra: "appmenu" as the int 2009.
			context.startActivity(new Intent(context,
					DutyClassSelectActivity.class).putExtra("appmenu", 2009));
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 103:// 学生
			intent.setClass(context, SpecailCareActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 104:// 请销假
			context.startActivity(new Intent(context,
					LeaveOffManageActivity.class));
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 105:// 当日课程
			context.startActivity(new Intent(context,
					EveryDayClassActivity.class));
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 106:// 视频监控
			intent.setClass(context, ClassSelectActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case 108:// 考勤管理
			context.startActivity(new Intent(context,
					StudentManagesActivity.class));
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 110:// 安全提醒
			intent.setClass(context, WarningNoticeActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 111:// 班级公告
			intent.setClass(context, ClassNoticesActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 112:// 公共公告
			intent.setClass(context, SchoolNoticeActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 113:// 安全通知
			intent.setClass(context, SafeNoticeActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 114:// 家长学校
			intent.setClass(context, ParentschoolActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 130:// 班级报警
			intent.setClass(context, ClassWarningActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 131:// 全校报警
			intent.setClass(context, SchoolWarningActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 132:// 处理报警
			intent.setClass(context, DangerDealActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case 121:// 同步视频
			// Opens no screen directly; it first makes sure a video access token is available,
			// which may need a network round trip.
			getAccessTokenFromServer();
			break;

		default:
			break;

		}
	}

	// 获取萤石 accessToken 后进入视频监控列表
	private void getAccessToken() {
		// A non-empty cached "ysToken" is taken as usable, and the camera list opens at once with
		// no request.
		String acctoken = SharedPreferUtils.getInstance().get(context,
				"ysToken");
		if (!TextUtils.isEmpty(acctoken)) {
			Intent intent1 = new Intent(context, EZCameraListActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
			((Activity) context).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		} else {
			// The dialog stays up until the request fails or a response is parsed.
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage("加载视频列表");
			dialog.show();
			HttpUtils http = new HttpUtils();
			http.configResponseTextCharset("UTF-8"); // 设置字符集
			RequestParams params = new RequestParams();
			params.setContentType("application/x-www-form-urlencoded");// 设置请求头
			params.addBodyParameter("appKey", "YOUR_APP_KEY");
			params.addBodyParameter("appSecret",
					"YOUR_APP_SECRET");

			// Form-encoded POST of the app key and secret to the video platform's token endpoint;
			// the outcome is handled only in the two callbacks below.
			http.send(HttpRequest.HttpMethod.POST,
					"https://open.ys7.com/api/lapp/token/get", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							// On a transport failure the dialog closes and a network-unavailable
							// message is shown; no retry is made.
							ToastUtils.showToast(context, context.getString(R.string.network_isnot_available));
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							Log.e("schedule", info.result);
							try {
								JSONObject obj = new JSONObject(info.result);
								// JSONObject.getString also converts a numeric "code" to text, so
								// the switch below compares strings such as "200".
								String statuscode = obj.getString("code");
								dialog.dismiss();

								switch (statuscode) {
								case "200":// 返回正常
									// On "200" the token is read from data.accessToken and handed
									// to the open SDK before the camera list opens.
									JSONObject jsonj = obj.getJSONObject("data");

									// 获取accesstoken

									EzvizApplication.getOpenSDK()
											.setAccessToken(
													jsonj.getString("accessToken"));
									Intent intent1 = new Intent(context, EZCameraListActivity.class);
									intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent1);
									((Activity) context).overridePendingTransition(
											R.anim.push_left_in, R.anim.push_left_out);
									break;
								// Each known error code gets its own toast; any other code just
								// closes the dialog.
								case "10001":// 参数错误
									Toast.makeText(context, "参数错误",
											Toast.LENGTH_SHORT).show();
									break;
								case "10005":// appKey异常,被冻结
									Toast.makeText(context,
											"appKey异常,被冻结", Toast.LENGTH_SHORT)
											.show();
									break;
								case "10017":// appKey不存在
									Toast.makeText(context, "appKey不存在",
											Toast.LENGTH_SHORT).show();
									break;
								case "10030":// appkey和appSecret不匹配
									Toast.makeText(context, "appkey和appSecret不匹配",
											Toast.LENGTH_SHORT).show();
									break;
								case "49999":// 数据异常
									Toast.makeText(context, "数据异常",
											Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}

							} catch (JSONException e1) {
								// A body that fails to parse is only logged; the user sees no
								// message.
								e1.printStackTrace();
							}
						}
					});
		}
	}
	
	// 同步视频：从服务器获取 accessToken 后进入视频监控列表
		private void getAccessTokenFromServer() {
			// Same cache shortcut as getAccessToken: a non-empty "ysToken" opens the camera list
			// immediately.
			String acctoken = SharedPreferUtils.getInstance().get(context,
					"ysToken");
			if (!TextUtils.isEmpty(acctoken)) {
				Intent intent1 = new Intent(context, EZCameraListActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);

			} else {
				final ProgressDialog dialog = new ProgressDialog(context);
				dialog.setMessage("加载视频列表");
				dialog.show();
				// The request uses the first school in the stored "schoolList", so that list must
				// parse to at least one entry.
				String res = SharedPreferUtils.getInstance().getString(context,
						"schoolList", "");
				ArrayList<SchoolInfo> schoolInfos = DataParser
						.parseSchools(res);
				HttpUtils http = new HttpUtils();
				http.configResponseTextCharset("UTF-8"); // 设置字符集
				RequestParams params = new RequestParams();
				// Sends the stored "usertoken" and the school ID to Constant.YS_TOKEN, so no app
				// key or secret is sent from here.
				params.addBodyParameter("token", SharedPreferUtils.getInstance().get(context, "usertoken"));
				params.addBodyParameter("scid", schoolInfos.get(0).getSchoolID());
				http.send(HttpRequest.HttpMethod.POST, Constant.YS_TOKEN,
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog.dismiss();
								ToastUtils.showToast(context, context.getString(R.string.network_isnot_available));
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								try {
									JSONObject obj = new JSONObject(info.result);
									// Status "1" means success; any other status closes the dialog
									// and toasts the server's "msg", and a response without "msg"
									// ends in the JSONException handler.
									String state = obj.getString("status");
									switch (state) {
									case "1":// 返回正常
										dialog.dismiss();
										// Unlike getAccessToken, the token sits in the top-level
										// "token" field.
										String accessToken = obj.getString("token");
										EzvizApplication.getOpenSDK()
												.setAccessToken(
														accessToken);
										Intent intent1 = new Intent(context, EZCameraListActivity.class);
										intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent1);
										((Activity) context).overridePendingTransition(
												R.anim.push_left_in, R.anim.push_left_out);
										break;

									default:
										dialog.dismiss();
										Toast.makeText(context, obj.getString("msg"),
												Toast.LENGTH_SHORT).show();
										break;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			}
		}

	/**
	 * 容器类
	 * 
	 */
	static class ViewHolder {
		/**
		 * Holds one cell's three child views so rebinding skips the lookups.
		 */
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_unread;
	}
}
