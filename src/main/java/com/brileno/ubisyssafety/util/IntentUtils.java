/*
 * Static helpers that start an activity, either plainly or for a result, and then apply a custom
 * transition animation.
 */
package com.brileno.ubisyssafety.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brileno.ubisyssafety.R;

public class IntentUtils {
    /**
     * fromContext must be an Activity, because it is cast to Activity to call
     * overridePendingTransition.
     */
    public static void toActicity(Context fromContext, Class<?> toClass) {

        Intent intent = new Intent(fromContext, toClass);
        fromContext.startActivity(intent);
        ((Activity) fromContext).overridePendingTransition(R.anim.asp_activity_finish_out,
                R.anim.asp_activity_finish_in);

    }

    public static void toActicityWithCode(Context fromContext, Class<?> toClass,
                                          int reuqestCode) {
        // reuqestCode is returned to the calling activity's onActivityResult, which lets it tell
        // which launch the result belongs to.
        Intent intent = new Intent(fromContext, toClass);
        ((Activity) fromContext).startActivityForResult(intent, reuqestCode);
        ((Activity) fromContext).overridePendingTransition(R.anim.asp_activity_finish_out,
                R.anim.asp_activity_finish_in);
    }
}
