/*
 * Shows one image per URL in a grid, each loaded through Glide by ViewHolder.setImageByUrl with no
 * placeholder.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.R;

import java.util.ArrayList;

/**
 * 网络图片的九宫格
 */
public class ShowClassStyleGridViewAdapter extends CommonAdapter<String> {

    public ShowClassStyleGridViewAdapter(Context context, ArrayList<String> urls) {
        super(context, urls, R.layout.item_grid_image);
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        helper.setImageByUrl(R.id.iv_grid_image, item);
    }
}
