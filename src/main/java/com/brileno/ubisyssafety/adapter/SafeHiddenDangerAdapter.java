/*
 * Fills a list widget with safety hazard records, reusing each inflated row through a ViewHolder
 * kept in the row's tag. getView takes the record at the position and shows an avatar, a handler
 * name, the content, a creation time and a processed flag. When the record has a picture path, it
 * also shows a one-cell grid whose tap hands that path to imageBrower, which starts
 * PhotoBrowserActivity. A null list is reported as zero rows.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.PhotoBrowserActivity;
import com.brileno.ubisyssafety.base.SafeHiddenDangerBean;
import com.brileno.ubisyssafety.utils.LoadingImages;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.CircularImage;
import com.brileno.ubisyssafety.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排查出的安全隐患表
 *
 */
public class SafeHiddenDangerAdapter extends BaseAdapter {
	private Context context;
	private List<SafeHiddenDangerBean> list ;

	public SafeHiddenDangerAdapter(Context context, List<SafeHiddenDangerBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// With a null list the widget sees zero rows, so getView and getItem are never reached.
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout root's own layout_ attributes are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_safe_hidden_danger_item, null);
			/**
			 * 定义控件
			 */
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_header_safe_hidden_danger);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_waring_state);
			convertView.setTag(holder);

		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 设置数据
		 */
		SafeHiddenDangerBean bean = list.get(position);
		//加载头像
		String imagePath = bean.getUserPicPath();
		if (!TextUtils.isEmpty(imagePath)) {
			LoadingImages.LoadSrcImg(context, bean.getUserPicPath(), holder.iv_avatar);
		}else {
			LoadingImages.LoadSrcImg(context, "drawable://" + R.drawable.updata_head, holder.iv_avatar);
		}
		holder.tv_name.setText("处理人: "+bean.getTeacherName());
		holder.tv_content.setText(bean.getContent());
		// createTime must be epoch milliseconds as decimal text; Long.valueOf throws on anything
		// else.
		holder.tv_time.setText(TimerUtils.getYMDMS(Long.valueOf(bean.getCreateTime())));
		// Only the exact value "0" selects the first label, and every other value selects the
		// second; equals is called on the state itself, so it must not be null.
		holder.tv_state.setText(bean.getState().equals("0")?"-未处理":"-已处理");

		// 加载相册
		final String imageUrls = bean.getPicPath();
		// picPath is treated as a single URL: the whole string becomes the one list entry, so the
		// grid always shows exactly one cell or is hidden when the path is empty.
		if (TextUtils.isEmpty(imageUrls)){
			holder.gridview.setVisibility(View.GONE);
		}else {
			final ArrayList<String> imglist = new ArrayList<>();
			holder.gridview.setVisibility(View.VISIBLE);
			imglist.add(imageUrls);
			// A new grid adapter and click listener are set on every bind, so a recycled row never
			// shows the previous record's image.
			holder.gridview.setAdapter(new ShowClassStyleGridViewAdapter(context, imglist));
			holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This position is the tapped grid cell, which shadows the row position; with
					// one cell it is always 0.
					imageBrower(position, imglist);

				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		private TextView tv_name;
		private TextView tv_content;
		private CircularImage iv_avatar;
		private TextView tv_time;
		private NoScrollGridView gridview;
		private TextView tv_state;


	}
	/**
	 * 打开图片查看器
	 *
	 * @param position
	 * @param imageUrls
	 */
	private void imageBrower(int position, ArrayList<String> imageUrls) {
			// Only the first list entry is passed on as the "imageUrls" array extra.
			String[] imgs = {imageUrls.get(0)};
			Intent intent = new Intent(context, PhotoBrowserActivity.class);
			intent.putExtra("imageUrls", imgs);
		  intent.putExtra("curImageUrl", imageUrls);
			context.startActivity(intent);
	}

	}
