/*
 * Tests the update check against versions published on the test server. A newer version is offered
 * in a dialog at sign-in, its download runs in UpdateFileService and ends in a checked file, a
 * forced update cannot be dismissed, and the check row on the me tab reports when the app is
 * newest. publish adds a version record, and updateDialogs picks out, from the dialogs shown,
 * those with an OK button. The tests wait on the count of such dialogs because the checks answer
 * asynchronously.
 */
package com.brileno.ubisyssafety.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.MainActivity;
import com.brileno.ubisyssafety.service.UpdateFileService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends AppTestCase {

    /** the school publishes a new version of the app */
    private static void publish(String isupdate) throws Exception {
        // The record targets devicetype 0 and roletype 1 with version_code 2; the tests pass
        // isupdate "1" for a forced update and "0" for an optional one.
        server.store.list("versions").put(new JSONObject().put("devicetype", "0").put("roletype", "1")
                .put("version_code", "2").put("file", "brilenoSafetySchool-2.0.apk").put("memo", "新增意见反馈")
                .put("isupdate", isupdate).put("content", "安全校园教师端 2.0"));
    }

    /** the update dialogs shown so far */
    private static List<Dialog> updateDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only the update dialog has the bt_ok button, which tells it apart from progress and
            // other dialogs.
            if (dialog.findViewById(R.id.bt_ok) != null) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** waits until `count` update dialogs were shown and returns the last */
    private static Dialog waitForDialogs(final int count) throws Exception {
        waitUntil(() -> updateDialogs().size() == count);
        // count - 1 is the latest one; for example, with count 2 it is the second dialog shown.
        return updateDialogs().get(count - 1);
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndItsFileDownloadedAndChecked() throws Exception {
        publish("0");
        signInToMain();
        Dialog dialog = waitForDialogs(1);
        assertEquals("新增意见反馈", ((TextView) dialog.findViewById(R.id.textView_showmsg)).getText().toString());

        // no app market here: the file is downloaded by UpdateFileService
        dialog.findViewById(R.id.bt_ok).performClick();
        // OK starts the download service instead of an app market; its intent is taken and then
        // run by hand with handleIntent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateFileService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateFileService.class, service).create().handleIntent();

        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> {
            Notification n = shadowOf(notifications).getNotification(0);
            // The served file holds the version's content text rather than a real package, so the
            // download ends with the check-failed notification.
            return n != null && "安装包校验失败".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        });
        List<File> downloaded = new ArrayList<>();
        // The file may land in the app's files directory or on external storage, so both are
        // searched and exactly one match is expected.
        for (File dir : new File[]{new File(RuntimeEnvironment.getApplication().getFilesDir(), "SafetySchool"),
                new File(android.os.Environment.getExternalStorageDirectory(), "SafetySchool")}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().endsWith("brilenoSafetySchool.apk")) {
                    downloaded.add(files[i]);
                }
            }
        }
        assertEquals(1, downloaded.size());
        assertEquals("安全校园教师端 2.0", new String(Files.readAllBytes(downloaded.get(0).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndTheCheckRowOffersItToo() throws Exception {
        publish("1");
        MainActivity main = signInToMain();
        Dialog dialog = waitForDialogs(1);
        // The dialog of a forced update cannot be cancelled and hides its cancel button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancle).getVisibility());

        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.tv_me_update).performClick();
        assertEquals(View.GONE, waitForDialogs(2).findViewById(R.id.bt_cancle).getVisibility());
    }

    @Test
    public void theCheckRowSaysTheAppIsNewestWhileTheStartsOwnCheckStaysSilent() throws Exception {
        MainActivity main = signInToMain();
        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.tv_me_update).performClick();
        waitForToast("已是最新版本");
        // the start's check, asked first, has had its reply too: it showed no toast
        Thread.sleep(200);
        // Idling the main looper delivers anything the start's reply posted, so a stray toast
        // would be counted here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(updateDialogs().isEmpty());
    }
}
