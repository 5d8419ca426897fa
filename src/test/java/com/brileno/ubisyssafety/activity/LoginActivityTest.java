/*
 * Checks sign-in through the login screen against the test server. A successful sign-in starts
 * MainActivity and stores the token, user name, head-teacher flag, class ids and contacts in
 * shared preferences. An empty phone is refused with a toast, and a wrong password shows the
 * server's message and leaves the token empty.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signingInStoresTheTokenAndOpensTheHomeScreen() throws Exception {
        // signIn returns the intent the login screen started, so its component tells which screen
        // opens next.
        Intent started = signIn(HEAD_TEACHER_PHONE, PASSWORD);

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferUtils sp = SharedPreferUtils.getInstance();
        assertFalse(sp.get(RuntimeEnvironment.getApplication(), "usertoken").isEmpty());
        assertEquals("王芳", sp.get(RuntimeEnvironment.getApplication(), "userName"));
        assertEquals("1", sp.get(RuntimeEnvironment.getApplication(), "isHeadteacher"));
        // contains rather than equals, because only one seeded entry of the stored class ids and
        // contacts is checked.
        assertTrue(sp.get(RuntimeEnvironment.getApplication(), "classidall").contains("c102"));
        assertTrue(sp.get(RuntimeEnvironment.getApplication(), "contact").contains("张小明家长"));
    }

    @Test
    public void anEmptyPhoneIsRefused() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        waitForToast("请输入账号！");
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(HEAD_TEACHER_PHONE);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();

        waitForToast("手机号或密码错误");
        // The failed attempt must leave no token behind.
        assertTrue(SharedPreferUtils.getInstance().get(login, "usertoken").isEmpty());
    }
}
