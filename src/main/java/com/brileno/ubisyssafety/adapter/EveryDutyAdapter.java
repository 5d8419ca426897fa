/*
 * Shows a list of strings, one per row, each written unchanged into the single text view of the
 * item_text layout.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.R;

import java.util.List;

/**
 * 学生考勤时间列表
 */
public class EveryDutyAdapter extends CommonAdapter<String> {

    public EveryDutyAdapter(Context context, List<String> times) {
        super(context, times, R.layout.item_text);
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        helper.setText(R.id.tv_item_text, item);
    }
}
