/*
 * Reuses ClassStyleListAdapter unchanged; this constructor only takes the list and the context in
 * reversed order.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.domain.ClassBean;

import java.util.List;

/**
 * 每日课表的班级列表（与班级风采的班级列表相同）
 */
public class FindScheduleAdapter extends ClassStyleListAdapter {

    public FindScheduleAdapter(List<ClassBean> datas, Context context) {
        super(context, datas);
    }
}
