/*
 * Static helpers that show a non-cancelable confirm/cancel AlertDialog, or a bottom PopupWindow
 * inflated from layout ids, and report user choices through AlertDialogCallback. For the popup,
 * the dialog layout must contain views with the ids tv_confirm and tv_cancel, or findViewById
 * returns null and setting their listeners throws.
 */
package com.brileno.ubisyssafety.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.DutyDayCountActivity;

public class AlertDialogUtils {
    //    显示模态对话框
    public static void showAlertDialog(Context context, String title,String message, final AlertDialogCallback callback) {
        //根据Context创建模态对话框,
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                //提示信息
                .setMessage(message)
                .setCancelable(false)
                //确定按钮的点击事件
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("---------Alerg","发送数据");
                        // The callback runs before the dialog is dismissed.
                        callback.Confirm();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.Abolish();
                        dialog.dismiss();
                    }
                });
        // Builder.show creates the dialog and displays it in one call.
        alertDialog.show();
    }

    public static void showPhotoDialog(Context activityContext,  int dialogview,
                                       int parentview, final AlertDialogCallback callback) {

        //通过布局文件创建View 这个布局是show（）的View
        View popupWindowView = View.inflate(activityContext, dialogview, null);
        final PopupWindow window;
        //由于此时绑定不确定位置(bottom 和 right) 用枚举将位置可能性写进去
        if (DutyDayCountActivity.Location.BOTTOM.ordinal() == 0) {
            // The choice depends only on whether BOTTOM is the first constant of that enum, not on
            // any argument. In this branch the popup is full width and as tall as its content.
            window = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }else {
            // In this branch the popup is as wide as its content and full height.
            window = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        //设置窗口动画 改动布局的话动画也要更改防止出现界面和动画不搭边的情况
        window.setAnimationStyle(R.style.AnimationBottomFade);
        //这个代码很有必要 没有这句代码你点击外部或者点击回退键是无法销毁PopupWindow的
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //绑定了了PopupWindow和Activity
        View view = View.inflate(activityContext, parentview, null);
        // The popup is shown at bottom-center with zero offsets, using a newly inflated copy of
        // the parent layout as the anchor.
        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //这是初始化view里面的控件点击监听
        callback.initView(popupWindowView, window);
        // These lookups happen after initView, so the listeners set below replace any click
        // listener that initView put on these two views.
        View viewconfirm=popupWindowView.findViewById(R.id.tv_confirm);
        View viewcancel=popupWindowView.findViewById(R.id.tv_cancel);

        viewconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确定除了自己本身的事情之外  就是关闭了
                // The popup is dismissed before Confirm is called.
                window.dismiss();
                callback.Confirm();
            }
        });
        viewcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. Abolish is never called on this path.
                window.dismiss();
            }
        });
    }
}
