/*
 * Tests the everyday class screen for a signed-in head teacher. It waits for the asynchronously
 * filled class list and checks that it has two classes, the second being 一年级二班. A tap on that row
 * must hide the list and show a web view. The test then fetches the web view's last loaded URL and
 * checks that the page holds that class's timetable title and its fourth-period row.
 */
package com.brileno.ubisyssafety.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Scanner;

import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EveryDayClassActivityTest extends AppTestCase {

    @Test
    public void theTeachersClassesAreListedAndATapShowsThatClasssTimetable() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        EveryDayClassActivity schedule = Robolectric.buildActivity(EveryDayClassActivity.class).setup().get();
        ListView classes = (ListView) schedule.findViewById(R.id.nslv_everyday_class);
        // The adapter is set only once the class request answers, so the count cannot be read
        // before this wait.
        waitUntil(() -> classes.getAdapter() != null);
        assertEquals(2, classes.getAdapter().getCount());
        assertEquals("一年级二班", text(classes, 1, R.id.tv_item_text));

        // Position 1 is the row whose text was just checked, so the timetable must be for 一年级二班.
        classes.performItemClick(null, 1, 1);
        WebView page = (WebView) schedule.findViewById(R.id.wv_everysubject);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, classes.getVisibility());
        try (Scanner in = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // response as a single string.
            String html = in.useDelimiter("\\A").next();
            assertTrue(html, html.contains("<title>一年级二班课表</title>") && html.contains("<th>第4节</th><td>音乐</td>"));
        }
    }
}
