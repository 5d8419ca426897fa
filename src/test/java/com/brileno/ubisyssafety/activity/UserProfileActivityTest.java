/*
 * tests the teacher profile screen reached from the main screen's "me" tab. It covers the shown
 * fields, a name change that later sign-ins and the contacts pick up, a blank name that is
 * refused, an avatar upload stored as the teacher's picture, and an upload error from QiniuUtils
 * when its token request is refused. sp reads the shared preferences the app writes, and readAll
 * collects a stream's bytes for comparison.
 */
package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.QiniuUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserProfileActivityTest extends AppTestCase {

    /** signs in and opens the profile from the "me" tab */
    private static UserProfileActivity openProfile() throws Exception {
        MainActivity main = signInToMain();
        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.tv_me_profile).performClick();
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, waitForStarted(main)).setup().get();
        // the profile counts as loaded once the phone field shows the signed-in teacher's number
        waitUntil(() -> text(profile, R.id.tv_phone_number).equals(HEAD_TEACHER_PHONE));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String sp(String key) {
        return SharedPreferUtils.getInstance().get(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void theProfileIsShownAndANewNameShowsInLaterLoginsAndContacts() throws Exception {
        UserProfileActivity profile = openProfile();
        assertEquals("王芳", text(profile, R.id.et_true_name));
        assertEquals("女", text(profile, R.id.et_sex));
        assertEquals("阳光实验小学", text(profile, R.id.et_school));
        assertEquals("一年级组", text(profile, R.id.et_agenda));
        assertEquals("语文", text(profile, R.id.et_subject));

        ((EditText) profile.findViewById(R.id.et_true_name)).setText("王芳芳");
        // the title menu saves the edits
        profile.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("修改成功！");
        assertTrue(profile.isFinishing());

        signIn(TEACHER_PHONE, PASSWORD);
        // signing in as the other teacher stores a contact list that now holds the new name
        assertTrue(sp("contact").contains("王芳芳"));
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // signing back in updates the stored user name
        assertEquals("王芳芳", sp("userName"));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        UserProfileActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.et_true_name)).setText(" ");
        profile.findViewById(R.id.tv_menu_baseTitle).performClick();

        waitForToast("姓名有空");
        assertFalse(profile.isFinishing());
        // the server's record keeps the old name
        assertEquals("王芳", server.store.find("teachers", "userid", "t001").getString("name"));
    }

    @Test
    public void aPickedAvatarIsUploadedAndStoredAsTheTeachersPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileActivity profile = openProfile();
        profile.findViewById(R.id.iv_avatar).performClick();
        byte[] picture = pickPicture(profile);

        waitForToast("上传头像成功");
        String picPath = sp("picPath");
        // the stored picture path is a url on the upload host, the same one saved on the teacher's
        // record
        assertTrue(picPath.startsWith(BaseParams.QINIUHOST));
        assertEquals(picPath, server.store.find("teachers", "userid", "t001").getString("picpath"));
        // fetching that url returns exactly the picked bytes
        try (InputStream in = new URL(picPath).openStream()) {
            assertArrayEquals(picture, readAll(in));
        }
    }

    @Test
    public void aRefusedUploadTokenEndsTheUploadWithAnError() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        server.override("zktea/sys/getbuckettoken", 200, SchoolServer.fail("拒绝"));
        // a one-slot array, so the anonymous listener can write the code
        final int[] error = {0};
        QiniuUtils.from(RuntimeEnvironment.getApplication()).queue(File.createTempFile("avatar", ".png"), new QiniuUtils.UploadListener() {
            @Override
            public void onSuccess(File file, String url) {
            }

            @Override
            public void onError(int errorCode) {
                error[0] = errorCode;
            }
        });
        // a refused token is reported as error code 1
        waitUntil(() -> error[0] == 1);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // reads until read returns -1 at the end of the stream; a zero-length read would also stop
        // the loop
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
