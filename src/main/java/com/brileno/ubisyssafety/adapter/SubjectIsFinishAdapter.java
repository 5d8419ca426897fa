/*
 * Lists task-completion entries, each with a name, a state label and a completion time. When
 * isFinish is "0", the entry shows a red pending label and hides the time. Any other value shows a
 * blue done label and the time cut to its first 16 characters. The flag given at construction
 * picks the wording: 1 for confirmed or unconfirmed, 0 for done or not done, and any other value
 * sets no label text.
 */
package com.brileno.ubisyssafety.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.SubjectIsFisishInfo;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.List;

/**
 * 任务完成情况列表的适配器
 */
public class SubjectIsFinishAdapter extends BaseAdapter {
    private Context context;
    private List<SubjectIsFisishInfo> infos;

    /**
     * 1 selects confirm wording and 0 selects completion wording; other values leave the label
     * text untouched.
     */
    private int adapterFlag;

    public SubjectIsFinishAdapter(Context context, List<SubjectIsFisishInfo> infos, int adapterFlag) {
        this.context = context;
        this.infos = infos;
        this.adapterFlag = adapterFlag;
    }

    public void setInfos(List<SubjectIsFisishInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // No holder is kept, so the three TextViews are looked up by id on every bind.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_subject_isfinish, null);
        } else {
            view = convertView;
        }
        SubjectIsFisishInfo fisishInfo = infos.get(position);
        TextView tv_name = (TextView) view
                .findViewById(R.id.tv_item_isfinish_subject_name);
        tv_name.setText(fisishInfo.getName());


        TextView tv_time = (TextView) view
                .findViewById(R.id.tv_item_isfinish_subject_time);
        TextView tv_state = (TextView) view
                .findViewById(R.id.tv_item_isfinish_subject_state);
        // isFinish must be non-null, since equals is called on it directly.
        if (fisishInfo.getIsFinish().equals("0")) {
            tv_state.setTextColor(context.getResources().getColor(R.color.holo_red_light));
            if(adapterFlag==1){
                tv_state.setText("未确认");
            }else if(adapterFlag==0){
                tv_state.setText("未完成");
            }
            // INVISIBLE, unlike GONE, keeps the time's space in the layout.
            tv_time.setVisibility(View.INVISIBLE);
        } else {
            if(adapterFlag==1){
                tv_state.setText("已确认");
            }else if(adapterFlag==0){
                tv_state.setText("已完成");
            }
            tv_state.setTextColor(context.getResources().getColor(R.color.blue));
            // getTime is parsed as a number and formatted by TimerUtils.getYMDMS, then cut to the
            // first 16 characters; subSequence throws if the formatted text is shorter than 16.
            tv_time.setText(TimerUtils.getYMDMS(Long.valueOf(fisishInfo.getTime())).subSequence(0, 16));

            tv_time.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
