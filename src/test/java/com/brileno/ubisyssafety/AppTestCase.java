package com.brileno.ubisyssafety;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.brileno.ubisyssafety.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the school server replacement runs for the whole JVM (the app is pointed at it
 * through the system property ubisys.api.host) and each test starts from its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String HEAD_TEACHER_PHONE = "13800000001";
    protected static final String TEACHER_PHONE = "13800000002";
    protected static final String PASSWORD = "123456";

    protected static final SchoolServer server;

    static {
        // The server is started once per JVM. A failed start turns into an error while the class
        // loads, so every test in the run fails instead of just one.
        try {
            server = SchoolServer.startOnce();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test gets the seed data back, so writes and overrides from an earlier test never leak
     * into the next.
     */
    @Before
    public void resetServer() throws IOException {
        server.reset();
    }

    /** Runs the main looper until the condition holds: the app's HTTP replies arrive from other threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not Robolectric's clock, because the replies come from
        // real threads. Each wait is capped at 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever the reply threads have posted to the main looper, so callbacks land
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Yields to the HTTP threads between polls.
            Thread.sleep(10);
        }
    }

    /** Waits for the latest toast to read `text`. */
    public static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for `activity` to start another of the app's activities and returns that intent. */
    public static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the system's permission requests are passed over, before and after it
                do {
                    started[0] = shadowOf(activity).getNextStartedActivity();
                } while (started[0] != null && started[0].getComponent() == null);
                Intent next;
                while ((next = shadowOf(activity).peekNextStartedActivity()) != null && next.getComponent() == null) {
                    shadowOf(activity).getNextStartedActivity();
                }
                // This stays false while only system intents are queued, so the polling goes on.
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The launcher's activity, started as the launcher starts it. */
    public static Activity launch() throws Exception {
        // The launcher's activity is looked up in the manifest and loaded by name, so the tests
        // never name the login screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Signs in through the login screen and returns the intent it starts (MainActivity on success). */
    public static Intent signIn(String phone, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return waitForStarted(login);
    }

    /** Chooses "select" in the open photo dialog; the gallery answers with a picture, whose bytes are returned. */
    public static byte[] pickPicture(Activity screen) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        // Takes the next start-for-result, which must be the gallery request the dialog just made.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/updata_head.png"));
        // The app's own drawable is written to a temporary file so the result carries a file: Uri.
        // The bytes are returned so a test can compare them with what the server stored.
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), picture);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return picture;
    }

    /** Signs in as the head teacher and opens the home screen. */
    public static MainActivity signInToMain() throws Exception {
        // The session left by the sign-in is what the home screen's requests use.
        Intent main = signIn(HEAD_TEACHER_PHONE, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
