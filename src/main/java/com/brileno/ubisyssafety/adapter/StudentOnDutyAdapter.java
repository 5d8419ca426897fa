/*
 * Fills a grid with duty students, each cell showing a circular avatar and the student's name. An
 * avatar comes from Universal Image Loader when the item has an image path and from a bundled
 * default drawable when it does not. setData replaces the held list reference, which is not
 * copied, and redraws the grid.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;
import com.brileno.ubisyssafety.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 值日学生的适配器
 */
public class StudentOnDutyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Declared as a List, though both the constructor and setData take an ArrayList.
     */
    private List<EveryDayDutyBean> listTitles;

    public StudentOnDutyAdapter(Context applicationContext, ArrayList<EveryDayDutyBean> commonListTitles) {
        this.listTitles = commonListTitles;
        this.context = applicationContext;
    }

    @Override
    public int getCount() {
        return listTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return listTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public int position;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            // Inflated with a null root; the holder kept in the tag lets recycled cells skip the
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
            view.iv_icon = (CircularImage) convertView.findViewById(R.id.iv_gridview_item);
            view.tv_title = (TextView) convertView.findViewById(R.id.tv_gridview_des);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        // Built again on every getView call; it caches on disk and in memory and decodes as
        // RGB_565, which uses two bytes per pixel and has no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // 获得图片地址
        final String imagePath = listTitles.get(position).getStudentImg();
        // Null or empty paths fall back to the default avatar; short-circuit evaluation keeps
        // equals from being called on null.
        if (TextUtils.isEmpty(imagePath) || imagePath.equals("")) {
            view.iv_icon.setImageResource(R.drawable.updata_head);
        } else {
            // Loads asynchronously with the options above and puts the result into this cell's
            // image view.
            ImageLoader.getInstance().displayImage(
                    imagePath.toString(),
                    view.iv_icon, options);
        }
        //设置学生姓名
        switch (listTitles.get(position).getType()) {
            case 0:
                view.tv_title.setText(listTitles.get(position).getStudentName());
                break;
            case 1:
                view.tv_title.setText(listTitles.get(position).getStudentName());
                break;
            case 2:
                view.tv_title.setText(listTitles.get(position).getStudentName());
                break;
            case 3:
                view.tv_title.setText(listTitles.get(position).getStudentName());
                break;
            default:
                view.tv_title.setText(listTitles.get(position).getStudentName());
                break;
        }


        return convertView;
    }

    //    自定义重新设置数据的方法
    public void setData(ArrayList<EveryDayDutyBean> commonListTitles) {
        // The new list is held by reference; notifyDataSetChanged makes the grid call getCount and
        // getView again.
        this.listTitles = commonListTitles;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        CircularImage iv_icon; // 头像
        TextView tv_title;

    }

}
