/*
 * Tests password recovery from the login screen's forgot-password link; the helper opens the
 * screen with the started intent and fills in the phone. A code sent to the phone, read back from
 * the server's record, plus a new password changes the stored password. Signing in then works with
 * the new password and fails with the old one. An unknown phone, a missing code and a wrong code
 * are each refused, and the stored password stays the seeded one.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.widget.EditText;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RetrivePwdActivityTest extends AppTestCase {

    /** opens the screen from the login screen's "forgot password" and fills in the phone */
    private static RetrivePwdActivity open(String phone) throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_retrive_pwd).performClick();
        RetrivePwdActivity retrive = Robolectric.buildActivity(RetrivePwdActivity.class, waitForStarted(login)).setup().get();
        type(retrive, R.id.et_retrive_phone, phone);
        return retrive;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aCodeSentToThePhoneSetsANewPasswordForTheNextLogin() throws Exception {
        RetrivePwdActivity retrive = open(HEAD_TEACHER_PHONE);
        retrive.findViewById(R.id.tv_send_code).performClick();
        waitForToast("验证码已发送");

        // The code comes from the test server's record of codes sent per phone.
        type(retrive, R.id.et_retrive_code, server.store.smsCodes.get(HEAD_TEACHER_PHONE));
        type(retrive, R.id.et_retrive_pwd, "654321");
        retrive.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("密码修改成功");
        assertTrue(retrive.isFinishing());

        // signIn with the new password must reach MainActivity; a fresh login screen given the old
        // password then gets the wrong-password message.
        assertEquals(MainActivity.class.getName(), signIn(HEAD_TEACHER_PHONE, "654321").getComponent().getClassName());
        Activity login = launch();
        type(login, R.id.et_login_name, HEAD_TEACHER_PHONE);
        type(login, R.id.et_login_pwd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号或密码错误");
    }

    @Test
    public void anUnknownPhoneAMissingOrAWrongCodeAreRefused() throws Exception {
        RetrivePwdActivity retrive = open("13900009999");
        retrive.findViewById(R.id.tv_send_code).performClick();
        waitForToast("该手机号未注册");

        // The phone is switched to a registered one but no code has been typed, so submitting ends
        // at the missing-code toast.
        type(retrive, R.id.et_retrive_phone, HEAD_TEACHER_PHONE);
        type(retrive, R.id.et_retrive_pwd, "654321");
        retrive.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("请输入验证码！");

        retrive.findViewById(R.id.tv_send_code).performClick();
        waitForToast("验证码已发送");
        type(retrive, R.id.et_retrive_code, "wrong");
        retrive.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("验证码错误");
        // After the wrong code, the stored password is still the seeded one.
        assertEquals(PASSWORD, server.store.find("teachers", "mobile", HEAD_TEACHER_PHONE).getString("password"));
    }
}
