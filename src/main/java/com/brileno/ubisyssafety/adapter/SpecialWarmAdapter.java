/*
 * Lists care entries showing student name, formatted submit time, content and a follow label. The
 * label's text and colour, and whether the star icon is enabled, depend on whether the entry's
 * isSee value is "1". Tapping the content opens CareDetailActivity with the whole entry as the
 * "careObj" extra, so the bean must be a type putExtra accepts. setList swaps in a new list
 * reference and redraws.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.CareDetailActivity;
import com.brileno.ubisyssafety.domain.SpecialCareBean;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.List;

public class SpecialWarmAdapter extends BaseAdapter {
    /**
     * Public, and read on every getCount and getView call; assigning it directly skips the redraw
     * that setList triggers.
     */
    public List<SpecialCareBean> specialWarmBeans;
    public Context context;

    public SpecialWarmAdapter(Context context, List<SpecialCareBean> specialWarmBeans) {
        this.context = context;
        this.specialWarmBeans = specialWarmBeans;
    }



    //拿到新的数据集合
    public void setList(List<SpecialCareBean> specialWarmBeans) {
        this.specialWarmBeans = specialWarmBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.specialWarmBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return this.specialWarmBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        if (convertView == null) {
            // Inflated with no parent, and reused later through the holder kept in the tag.
            view = View.inflate(context, R.layout.list_item_special_warm, null);
            vh = new ViewHolder();
            vh.parentName = (TextView) view.findViewById(R.id.tv_parent_name);
            vh.content = (TextView) view.findViewById(R.id.tv_content);
            vh.summitTime = (TextView) view.findViewById(R.id.tv_summittime);
            vh.isSee = (TextView) view.findViewById(R.id.tv_item_warm);
            vh.iv_start = (ImageView) view.findViewById(R.id.iv_care_star);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        //设置条目数据
        final SpecialCareBean specialWarmBean = specialWarmBeans.get(position);
        vh.parentName.setText(specialWarmBean.getStudentName());
        String summitTime = specialWarmBean.getTime();
        // getTime must hold a numeric epoch value; Long.parseLong throws NumberFormatException on
        // null or non-digit text.
        vh.summitTime.setText(TimerUtils.getYMDMS(Long.parseLong(summitTime)));
        vh.content.setText(specialWarmBean.getContent());
        // A new listener on each bind keeps a recycled row pointing at the entry it currently
        // shows.
        vh.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the full entry, not an id.
                Intent intent = new Intent(context,CareDetailActivity.class);
                intent.putExtra("careObj",specialWarmBean);
                context.startActivity(intent);
            }
        });

        // Only the exact string "1" counts as followed; null or any other value, for example "0",
        // shows the grey prompt with the star enabled. Putting the constant first avoids a
        // NullPointerException when isSee is null, and both branches set all three properties so a
        // recycled row carries nothing over.
        if ("1".equals(specialWarmBean.getIsSee())) {
            vh.isSee.setText("已关注");
            vh.isSee.setTextColor(Color.RED);
            vh.iv_start.setEnabled(false);
        } else {
            vh.isSee.setText("点击关注");
            vh.isSee.setTextColor(Color.GRAY);
            vh.iv_start.setEnabled(true);
        }

        return view;
    }


    private class ViewHolder {
        private TextView parentName;
        private TextView content;
        private TextView summitTime;
        private TextView isSee;//是否查看
        private ImageView iv_start;//是否收藏
    }
}
