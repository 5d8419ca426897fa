/*
 * Fills list rows with notice items. Each row shows the creation time twice (a formatted time on
 * top and a 发布日期 line below), the title, the publishing unit and, optionally, a receipt-status
 * image. getView reuses recycled row views through a ViewHolder kept in the view tag. Every field
 * is rewritten on each call, so no text or icon carries over from a previous item. The type given
 * at construction decides, for the whole adapter, whether the receipt image can appear.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.SchoolNoticeBean;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.Date;
import java.util.List;

public class WarningMessAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolNoticeBean.DataBean> list;
    /**
     * A value of 1 hides the receipt image on every row; any other value lets each item's
     * isconfirm decide.
     */
    private int notiveType;

    public WarningMessAdapter(Context context, List<SchoolNoticeBean.DataBean> list,int type) {
        this.context = context;
        // The list is held by reference and read live by getCount and getView, so it must be
        // non-null, and changes show up after notifyDataSetChanged.
        this.list = list;
        notiveType = type;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_warning_item, null);

            holder.textView_time_top = (TextView) convertView.findViewById(R.id.textView_warning_time);
            holder.textView_title = (TextView) convertView.findViewById(R.id.textView_warning_title);
            holder.textView_time_bottom = (TextView) convertView.findViewById(R.id.textView_warning_shorttime);
            holder.textView_insideMessage = (TextView) convertView.findViewById(R.id.textView_warning_insidemessage);
            holder.iv_huizhi = (ImageView) convertView.findViewById(R.id.iv_huizhi);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //ctime
        if (!TextUtils.isEmpty(list.get(position).getCtime())) {
            holder.textView_time_top.setText(TimerUtils.format(new Date(Long.parseLong(list.get(position).getCtime()))));
            holder.textView_time_bottom.setText("发布日期："+TimerUtils.getYMDMS(Long.parseLong(list.get(position).getCtime())));
        }else {
            holder.textView_time_top.setText("null");
            holder.textView_time_bottom.setText("null");
        }
        // title
        if (!TextUtils.isEmpty(list.get(position).getTitle())) {
            holder.textView_title.setText(list.get(position).getTitle());
        }else {
            holder.textView_title.setText("");
        }
        //senddeptname
        if (!TextUtils.isEmpty(list.get(position).getSenddeptname())) {
            holder.textView_insideMessage.setText("发布单位："+list.get(position).getSenddeptname());
        }else {
            holder.textView_insideMessage.setText("发布单位：未知");
        }
        //1未回执，2，已回执，其他不回执
        if(notiveType == 1){
            holder.iv_huizhi.setVisibility(View.GONE);
        }else if("1".equals(list.get(position).getIsconfirm())){
            holder.iv_huizhi.setVisibility(View.VISIBLE);
            holder.iv_huizhi.setBackgroundResource(R.drawable.xuqueren);
        }else if("2".equals(list.get(position).getIsconfirm())){
            holder.iv_huizhi.setVisibility(View.VISIBLE);
            holder.iv_huizhi.setBackgroundResource(R.drawable.yiqueren);
        }else{
            holder.iv_huizhi.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView textView_time_top;
        TextView textView_title;
        TextView textView_time_bottom;
        TextView textView_insideMessage;
        ImageView iv_huizhi;
    }
}
