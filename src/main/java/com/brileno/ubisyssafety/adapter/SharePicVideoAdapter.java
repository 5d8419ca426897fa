/*
 * Supplies cells that each show one thumbnail, which Glide loads from a network URL when the flag
 * passed in is 0 and from a local file path otherwise. setShowCheckBox shows or hides a selection
 * checkbox in every cell at once and redraws them. Checking or unchecking a box writes the state
 * into that item's bean, so the selection lives in the list passed in, not in the views.
 * getVideoThumbnail is a separate helper that makes an 80 by 80 thumbnail from a video file path.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.ShareVideoImgBean;
import com.brileno.ubisyssafety.widget.CustomImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片分享适配器
 */
public class SharePicVideoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShareVideoImgBean> picUrls;
    public int position;

    //标记图片或视频，0 时从网络地址加载，否则从本地文件加载
    private int picVideoFlag;

    //标记是否显示复选框
    private boolean isShowCheckBox;

    public SharePicVideoAdapter(Context context, ArrayList<ShareVideoImgBean> picUrls, int flag,boolean isShowCheckBox) {
        this.context = context;
        this.picUrls = picUrls;
        this.picVideoFlag = flag;
        this.isShowCheckBox = isShowCheckBox;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Changing the flag alone would not redraw visible cells; notifyDataSetChanged makes getView
     * run for them again.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
        //刷新数据
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // Child views are found once per inflated cell and kept in the tag for reuse when the cell
        // is recycled.
        if (convertView == null) {
            view = new ViewHolder();
            // Inflated with a null root, so the inflater does not apply the layout params declared
            // on the item layout's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_pic_video, null);
            view.iv_icon = (CustomImageView) convertView.findViewById(R.id.civ_share_video_pic);
            view.iv_pic_video_flag = (ImageView) convertView.findViewById(R.id.iv_video_flag_share_video_pic);
            view.cb_check_flag = (CheckBox) convertView.findViewById(R.id.cb_check_flag_share_video_pic);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        final ShareVideoImgBean svib = picUrls.get(position);
        // In the network case the video marker is hidden; in the file case its visibility is left
        // as it was.
        if (picVideoFlag == 0) {
            view.iv_pic_video_flag.setVisibility(View.GONE);

            Glide.with(context)
                    .load(svib.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view.iv_icon);
        } else {
            // getUrl is treated as a local file path here and wrapped in a file Uri.
            Glide.with(context).load(Uri.fromFile(new File(svib.getUrl()))).into(view.iv_icon);
        }

        if (isShowCheckBox()) {
            //显示复选框
            view.cb_check_flag.setVisibility(View.VISIBLE);
            //禁用视频图标
            view.iv_pic_video_flag.setEnabled(false);
        }else{
            //隐藏复选框
            view.cb_check_flag.setVisibility(View.GONE);
            //视频图标可用
            view.iv_pic_video_flag.setEnabled(true);
        }
        //设置复选框
        view.cb_check_flag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    svib.setCheck(true);
                } else {
                    svib.setCheck(false);
                }

            }
        });
        view.cb_check_flag.setChecked(svib.isCheck());
        return convertView;
    }

    /**
     * 获取视频的缩略图
     */
    public Bitmap getVideoThumbnail(String videoPath, int kind) {

        // kind is the thumbnail size class passed to createVideoThumbnail; extractThumbnail then
        // centre-crops and scales the frame to 80 by 80, and OPTIONS_RECYCLE_INPUT recycles the
        // larger frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    static class ViewHolder {
        CustomImageView iv_icon;//图片
        ImageView iv_pic_video_flag;//表示视频或者图片的标记
        CheckBox cb_check_flag;//选中标记。
    }
}
