/*
 * Tests the registration screen reached from the login screen's register link, which starts it for
 * a result. The fill helper types the name, password and confirmation and taps the title-bar
 * action. A fresh name registers once and the screen finishes with RESULT_OK; a second try with
 * the same name shows the failure message, and the screen stays open. Empty fields and a mismatch
 * each produce their own toast.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.widget.EditText;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestCase {

    /** opens the screen from the login screen's "register", as the login screen starts it for a result */
    private static RegisterActivity open() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_register).performClick();
        // Reading the next activity started for a result confirms that the login screen used a
        // for-result start, and the class check confirms that the link opens this screen.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
    }

    private static void fill(Activity activity, String name, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.et_register_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_register_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_register_confirm_pwd)).setText(confirm);
        activity.findViewById(R.id.tv_menu_baseTitle).performClick();
    }

    @Test
    public void registeringCreatesTheChatAccountOnce() throws Exception {
        // nanoTime makes the name unlikely to clash with an account left from an earlier run, so
        // the first registration succeeds; the second reuses it to reach the duplicate case.
        String name = "teacher" + System.nanoTime();
        RegisterActivity register = open();
        fill(register, name, "abc123", "abc123");
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        RegisterActivity again = open();
        fill(again, name, "abc123", "abc123");
        waitForToast("注册失败：user already exist");
        assertFalse(again.isFinishing());
    }

    @Test
    public void emptyFieldsAndAMismatchAreRefused() throws Exception {
        RegisterActivity register = open();
        // All three checks run on the same screen, so each fill corrects the earlier fault: first
        // an empty name, then empty passwords, then differing passwords.
        fill(register, "", "abc123", "abc123");
        waitForToast("用户名不能为空");
        fill(register, "teacher", "", "");
        waitForToast("密码不能为空");
        fill(register, "teacher", "abc123", "abc124");
        waitForToast("两次输入的密码不一致");
        assertFalse(register.isFinishing());
    }
}
