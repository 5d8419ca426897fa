/*
 * A callback that a dialog helper calls: initView sets up the popup's contents, and Confirm and
 * Abolish handle the buttons.
 */
package com.brileno.ubisyssafety.util;

import android.view.View;
import android.widget.PopupWindow;

public interface AlertDialogCallback {
    /**
     * 初始化点击时真正做的事
     * popupWindowView 的子控件findViewById的时候使用
     */
    void initView(View popupWindowView, PopupWindow windo);

    void Confirm();//确定按钮
    void Abolish();//废掉，取消按钮


}
