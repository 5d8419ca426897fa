/*
 * Shows and hides one modal progress dialog at a time. The dialog on screen is kept in a static
 * field, so a later hide call can dismiss it even when the caller passes null.
 */
package com.brileno.ubisyssafety.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.brileno.ubisyssafety.R;

/**
 * 显示、关闭进度框；调用者未保存进度框时（传入 null），由这里保存正在显示的那一个
 */
public class ShowHideProgress {
    private static ProgressDialog showing;

    public static void showProgressDialog(ProgressDialog pd, Context context, String loadstr, String message) {
        // Dismisses any dialog still showing, so two dialogs never stack.
        hideProgressDialog(null);
        showing = pd != null ? pd : new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        showing.setCancelable(false);
        showing.setCanceledOnTouchOutside(false);
        // The keys "get" and "upload" replace the given message with a string resource. Any other
        // key leaves the message as passed.
        if ("get".equals(loadstr)) {
            message = context.getString(R.string.get);
        } else if ("upload".equals(loadstr)) {
            message = context.getString(R.string.upload);
        }
        showing.setMessage(message);
        showing.show();
    }

    public static void hideProgressDialog(ProgressDialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = null;
    }
}
