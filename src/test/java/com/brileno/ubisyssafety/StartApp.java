package com.brileno.ubisyssafety;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): starts the school server replacement, runs the
 * launcher's activity under Robolectric, signs in with -Dphone and -Dpassword and prints the screen reached.
 *   mvn -B test -Dtest=StartApp -Dphone=13800000001 -Dpassword=123456
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("school server replacement at " + server.baseUrl());
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(System.getProperty("phone", ""));
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.btn_login).performClick();
        // the next screen, or the login screen's refusal
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            do {
                started[0] = shadowOf(login).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            // Ends on either outcome. A toast with no screen started counts as a refusal.
            return started[0] != null || ShadowToast.getTextOfLatestToast() != null;
        });
        if (started[0] == null) {
            System.out.println("stayed on " + login.getClass().getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Intent next = started[0];
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // the screen's first replies (the home tab's menus and badges): wait until it shows the same for 0.5 s
        final String[] shown = {texts(screen)};
        final long[] since = {System.currentTimeMillis()};
        // The timer restarts whenever the shown texts change. A screen that keeps changing for 15
        // s ends in the timeout.
        waitUntil(() -> {
            if (!texts(screen).equals(shown[0])) {
                shown[0] = texts(screen);
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        });
        System.out.println("reached " + screen.getClass().getSimpleName() + ":" + shown[0]);
    }

    private static String texts(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the output holds only the words on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
