/*
 * Shows a multi-choice dialog of class names when tapped. On confirm it stores the choices and
 * displays the chosen names joined by a full-width comma. The checked array matches dataList index
 * for index, so setDataList must come before the first tap, and it clears any earlier choices.
 * getCheckedOptions returns only the confirmed choices.
 */
package com.brileno.ubisyssafety.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选框：点击弹出班级的多选对话框，选中的班级名显示在框内
 */
public class MultiSpinner extends TextView implements View.OnClickListener {
    private String title;
    private List<AddWorkClassesInfo> dataList = new ArrayList<>();
    /**
     * Empty until setDataList is called, so getCheckedOptions returns nothing before then.
     */
    private boolean[] checked = new boolean[0];

    public MultiSpinner(Context context) {
        this(context, null);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataList(List<AddWorkClassesInfo> dataList) {
        this.dataList = dataList;
        // A new list resets every choice to unchecked.
        checked = new boolean[dataList.size()];
    }

    public List<AddWorkClassesInfo> getCheckedOptions() {
        List<AddWorkClassesInfo> options = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                options.add(dataList.get(i));
            }
        }
        return options;
    }

    @Override
    public void onClick(View v) {
        String[] names = new String[dataList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dataList.get(i).getClassName();
        }
        // The dialog edits a copy, so cancelling leaves the confirmed choices as they were.
        final boolean[] choosing = checked.clone();
        new AlertDialog.Builder(getContext()).setTitle(title)
                .setMultiChoiceItems(names, choosing, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        choosing[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Replaces the choices rather than merging them, because the copy already
                        // holds the earlier choices plus this dialog's changes.
                        checked = choosing;
                        StringBuilder text = new StringBuilder();
                        for (AddWorkClassesInfo info : getCheckedOptions()) {
                            // A separator goes before every name except the first, which gives
                            // "A，B".
                            text.append(text.length() > 0 ? "，" : "").append(info.getClassName());
                        }
                        setText(text.toString());
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
