package com.brileno.ubisyssafety.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brileno.ubisyssafety.R;

public class IntentUtils {
    public static void toActicity(Context fromContext, Class<?> toContext) {

        Intent intent = new Intent(fromContext, toContext);
        fromContext.startActivity(intent);
        ((Activity) fromContext).overridePendingTransition(R.anim.asp_activity_finish_out,
                R.anim.asp_activity_finish_in);

    }

    public static void toActicityWithCode(Context fromContext, Class<?> toContext,
                                          int reuqestCode) {
        Intent intent = new Intent(fromContext, toContext);
        ((Activity) fromContext).startActivityForResult(intent, reuqestCode);
        ((Activity) fromContext).overridePendingTransition(R.anim.asp_activity_finish_out,
                R.anim.asp_activity_finish_in);
    }
}
