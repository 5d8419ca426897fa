/*
 * Shows duty attendance counts per time slot: each ClassDutyDayCountBean fills one row with its
 * time, three labels and three counts. Tapping a count opens ClassDutyDayDetailActivity with that
 * count's label and its matching detail list, pairing count 1 with getDatas1, count 2 with
 * getDatas2 and count 3 with getDatas3. If that list is empty, a toast appears instead.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ClassDutyDayDetailActivity;
import com.brileno.ubisyssafety.domain.ClassDutyDayCountBean;
import com.brileno.ubisyssafety.util.ToastUtils;

import java.util.List;

public class ClassDutyDayCountAdapter extends BaseAdapter {

	private Context context;
	private List<ClassDutyDayCountBean> datas;
	private int position;

	/**
	 * Keeps the caller's list; it must be non-null because getCount reads its size.
	 */
	public ClassDutyDayCountAdapter(Context context,List<ClassDutyDayCountBean> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Recycled rows are reused, but with no holder kept their child views are looked up again
		// on every bind.
		if(convertView == null) {
			view = View.inflate(context, R.layout.item_duty_count, null);
		} else {
			view = convertView;
		}
		TextView tv_timer = (TextView) view.findViewById(R.id.tv_item_duty_count_timer);
		TextView tv_lable1 = (TextView) view.findViewById(R.id.tv_item_duty_count_lable1);
		TextView tv_arrave = (TextView) view.findViewById(R.id.tv_item_duty_count_arrave);
		TextView tv_lable2 = (TextView) view.findViewById(R.id.tv_item_duty_count_lable2);
		TextView tv_normal = (TextView) view.findViewById(R.id.tv_item_duty_count_normal);
		TextView tv_lable3 = (TextView) view.findViewById(R.id.tv_item_duty_count_lable3);
		TextView tv_late = (TextView) view.findViewById(R.id.tv_item_duty_count_late);
		// Final so the three click listeners can read this row's bean; listeners are set again on
		// each bind, so a recycled row opens the data of its current position.
		final ClassDutyDayCountBean cddcb = datas.get(position);
		tv_timer.setText(cddcb.getTimer());
		tv_lable1.setText(cddcb.getLable1());
		tv_arrave.setText(cddcb.getNum1());
		tv_lable2.setText(cddcb.getLable2());
		tv_normal.setText(cddcb.getNum2());
		tv_lable3.setText(cddcb.getLable3());
		tv_late.setText(cddcb.getNum3());
		
		tv_arrave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen opens only when the category holds at least one record; for
				// example, a bean whose first list is empty shows a toast saying there is nothing
				// to view.
				if(cddcb.getDatas1().size() > 0) {
					Intent intent = new Intent(context,ClassDutyDayDetailActivity.class);
					// "lable" and "datas" are the extra keys passed to the detail screen, the same
					// pair in all three listeners.
					intent.putExtra("lable", cddcb.getLable1());
					intent.putExtra("datas", cddcb.getDatas1());
					context.startActivity(intent);
				} else {
					ToastUtils.showToast(context,"没有可查看信息");
				}
			}
		});
		
		tv_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cddcb.getDatas2().size() > 0) {
					Intent intent = new Intent(context,ClassDutyDayDetailActivity.class);
					intent.putExtra("lable", cddcb.getLable2());
					intent.putExtra("datas", cddcb.getDatas2());
					context.startActivity(intent);
				} else {
					ToastUtils.showToast(context,"没有可查看信息");
				}
			}
		});
		
		tv_late.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cddcb.getDatas3().size() > 0) {
					Intent intent = new Intent(context,ClassDutyDayDetailActivity.class);
					intent.putExtra("lable", cddcb.getLable3());
					intent.putExtra("datas", cddcb.getDatas3());
					context.startActivity(intent);
				} else {
					ToastUtils.showToast(context,"没有可查看信息");
				}
			}
		});
		
		return view;
	}

}
