/*
 * Drives the feedback screen against the in-process test server. A helper signs in, taps through
 * the home screen's "me" tab to the feedback entry, and builds the activity from the intent the
 * main screen started. One test submits text and checks that the server kept it under the
 * signed-in user and that the screen then finished. The other checks that empty text and an
 * expired token each end in a toast, with nothing stored.
 */
package com.brileno.ubisyssafety.activity;

import android.widget.EditText;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeeBackActivityTest extends AppTestCase {

    /** signs in and opens the feedback screen from the "me" tab */
    private static FeeBackActivity openFeedback() throws Exception {
        MainActivity main = signInToMain();
        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.tv_me_feedback).performClick();
        // waitForStarted hands back the intent the main screen launched, so the feedback screen
        // gets exactly the extras the app passes.
        return Robolectric.buildActivity(FeeBackActivity.class, waitForStarted(main)).setup().get();
    }

    @Test
    public void feedbackIsKeptByTheServerAndTheScreenClosesOnItsReply() throws Exception {
        FeeBackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加请假统计");
        feedback.findViewById(R.id.tv_menu_baseTitle).performClick();
        // The screen stays open while the submission is pending; it is expected to finish only
        // after the success toast awaited next.
        assertFalse(feedback.isFinishing());

        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        JSONObject kept = server.store.list("feedback").getJSONObject(0);
        assertEquals("希望增加请假统计", kept.getString("content"));
        // t001 is the user id the server records for the signed-in head teacher.
        assertEquals("t001", kept.getString("userid"));
    }

    @Test
    public void anEmptyTextIsRefusedAndARefusalOfTheServerIsShown() throws Exception {
        FeeBackActivity feedback = openFeedback();
        feedback.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("反馈意见未填写 ^^");

        // Overwriting the stored token with a value the server does not accept makes the next
        // submission fail on the server's side, which the final assertion confirms by finding no
        // stored feedback.
        SharedPreferUtils.getInstance().put(feedback, "usertoken", "expired");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加请假统计");
        feedback.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("登录已过期，请重新登录");
        assertEquals(0, server.store.list("feedback").length());
    }
}
