/*
 * Binds student leave records to rows of a list widget, inflating each row once and reusing it
 * through a ViewHolder kept in the row's tag. getView takes the record at the position, turns its
 * millisecond timestamp strings into display text through TimerUtils, decodes the reason through
 * MyStrintgUtils and maps the state code to a label and colour. setList swaps the backing list and
 * triggers a redraw. getCount reads the list size directly, so the list must be non-null before
 * the widget asks for rows.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.StudentLeaveBean;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.List;

public class LeaveOffAdapter extends BaseAdapter {
	
	public Context context;
	public List<StudentLeaveBean.ListBean> leaveOffBeans;
	
	public LeaveOffAdapter(Context context, List<StudentLeaveBean.ListBean> leaveOffBeans) {
		super();
		this.context = context;
		this.leaveOffBeans = leaveOffBeans;
	}
	
	/**
	 * Keeps the given list by reference; notifyDataSetChanged makes the attached widget call
	 * getCount and getView again against it.
	 */
	public void setList(List<StudentLeaveBean.ListBean> list) {
		this.leaveOffBeans = list;
		notifyDataSetChanged(); 
	}

	@Override
	public int getCount() {
		return leaveOffBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return leaveOffBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A new row looks up its five TextViews once and caches them in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			view = View.inflate(context, R.layout.list_item_leaveoff, null);
			holder = new ViewHolder();
			holder.studentName = (TextView) view.findViewById(R.id.tv_studentname);
			holder.duringTime = (TextView) view.findViewById(R.id.tv_during);
			holder.reason = (TextView) view.findViewById(R.id.tv_leaveoffreason);
			holder.summitTime = (TextView) view.findViewById(R.id.tv_summittime);
			holder.state = (TextView) view.findViewById(R.id.tv_state);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		StudentLeaveBean.ListBean leaveOffBean = leaveOffBeans.get(position);
		holder.studentName.setText(leaveOffBean.getStuname().toString());
		// stime, etime and ctime must hold epoch milliseconds as decimal text; non-numeric text
		// makes Long.parseLong throw and the row is not built.
		String beginTime = TimerUtils.getYMDMS(Long.parseLong(leaveOffBean.getStime()));
		String endTime = TimerUtils.getYMDMS(Long.parseLong(leaveOffBean.getEtime().toString()));
		// Each end is formatted twice: getYMDMS gives "yyyy-MM-dd HH:mm:ss" text, which
		// FormatToAnotherFormat re-reads and rewrites in the shorter month, day, hour and minute
		// pattern, and the two halves are joined with a separator character.
		holder.duringTime.setText(
				TimerUtils.FormatToAnotherFormat(beginTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm") + 
				"至" + 
				TimerUtils.FormatToAnotherFormat(endTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm")
		);
		holder.reason.setText("请假事由："+MyStrintgUtils.decode(leaveOffBean.getReason()));
		
		// The literal is the receiver, so a null state raises no exception and falls into the
		// final branch; any value other than "1" or "2" gets the third label in red.
		if ("1".equalsIgnoreCase(leaveOffBean.getState())) {
			holder.state.setText("已同意");
			holder.state.setTextColor(context.getResources().getColor(R.color.blue));
		} else if ("2".equalsIgnoreCase(leaveOffBean.getState())) {
			holder.state.setText("未同意");
			holder.state.setTextColor(context.getResources().getColor(R.color.btn_gray_pressed));
		} else {
			holder.state.setText("未处理");
			holder.state.setTextColor(context.getResources().getColor(R.color.holo_red_light));
		}
		
		// The submit time keeps the full getYMDMS form, unlike the shortened leave range above.
		holder.summitTime.setText(TimerUtils.getYMDMS(Long.parseLong(leaveOffBean.getCtime())));
		return view;
	}
	
	private class ViewHolder {
		private TextView studentName;
		private TextView duringTime;
		private TextView reason;
		private TextView summitTime;
		private TextView state;
	}

}
