/*
 * Shows picked local images in a grid. While fewer than max images are picked, one extra "add"
 * cell is appended.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.brileno.ubisyssafety.R;

import java.util.ArrayList;

/**
 * 选择的本地图片，未满max张时最后一格为"添加"
 */
public class PickImageAdapter extends CommonAdapter<String> {
    private final int max;

    public PickImageAdapter(Context context, ArrayList<String> localPaths, int max) {
        super(context, localPaths, R.layout.item_grid_image);
        this.max = max;
    }

    @Override
    public int getCount() {
        // Example: max 9 with 3 paths gives 4 cells, the last being the add cell. With 9 paths
        // there are 9 cells and no add cell.
        return mDatas.size() < max ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        if (item == null) {
            // The add cell gets a null item. Clearing Glide first stops an earlier image load from
            // landing on a recycled cell over the add icon.
            Glide.clear((View) helper.getView(R.id.iv_grid_image));
            helper.setImageResource(R.id.iv_grid_image, android.R.drawable.ic_input_add);
        } else {
            helper.setImageByUrl(R.id.iv_grid_image, item);
        }
    }
}
