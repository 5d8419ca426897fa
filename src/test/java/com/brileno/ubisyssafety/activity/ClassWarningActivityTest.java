/*
 * Tests the teacher's class alarm list, which shows only alarms from the signed-in teacher's
 * classes, ten per page. It covers loading the first page, loading the next page with a pull-up,
 * and reloading when a JPush "classwarning" broadcast arrives. It also checks that a failed
 * request is reported with a toast and leaves the current rows in place. A pull-up needs the list
 * scrolled to its end first.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClassWarningActivityTest extends AppTestCase {

    /**
     * Builds a fresh row without reuse, so it always shows the adapter's current item.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theAlarmsOfTheTeachersClassesPageAndRefreshOnAClassWarningPush() throws Exception {
        signIn(TEACHER_PHONE, PASSWORD); // teaches c101 and c201: 11 alarms, c102's is not shown
        ClassWarningActivity screen = Robolectric.buildActivity(ClassWarningActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_warning_deatl);
        // Eleven matching alarms fill a first page of ten.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("二年级一班", text(list, 0, R.id.tv_summittime));
        // Only the label and the leading date digits are compared, not the full time.
        assertTrue(text(list, 0, R.id.tv_content).startsWith("报警时间 ：2017-10-2"));
        assertEquals("一年级一班", text(list, 3, R.id.tv_summittime));

        // The pull-up is sent only after the list can no longer scroll down, that is, after it is
        // scrolled to the end.
        list.setSelection(9); // scrolled to the end
        waitUntil(() -> !list.canScrollVertically(1));
        NoticeFamilyTestCase.pull(screen.findViewById(R.id.srl_warning_deatl), -300);
        // The eleventh alarm arrives on the second page.
        waitUntil(() -> list.getAdapter().getCount() == 11);

        server.store.list("classalarms").put(new JSONObject().put("alarm_id", "new").put("classid", "c101")
                .put("c_time", String.valueOf(System.currentTimeMillis())));
        // The broadcast carries a classwarning type in the JPush extra, which reloads the list
        // from its first page.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brileno.ubisyssafety.RECEIVED_ACTION")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"classwarning\"}"));
        // After the reload, the list is back to one page of ten, with the new alarm of c101 at the
        // top.
        waitUntil(() -> list.getAdapter().getCount() == 10 && text(list, 0, R.id.tv_summittime).equals("一年级一班"));
    }

    @Test
    public void aFailedLoadIsToldAndItsPageIsLoadedOnTheNextPull() throws Exception {
        signIn(TEACHER_PHONE, PASSWORD);
        ClassWarningActivity screen = Robolectric.buildActivity(ClassWarningActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_warning_deatl);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitUntil(() -> !list.canScrollVertically(1));
        // The alarm request now answers 500.
        server.override("zktea/alarm/getclassalarm", 500, "down");
        NoticeFamilyTestCase.pull(screen.findViewById(R.id.srl_warning_deatl), -300);
        waitForToast(screen.getString(R.string.network_isnot_available));
        server.reset(); // the request answers again, to a new sign-in
        signIn(TEACHER_PHONE, PASSWORD);
        NoticeFamilyTestCase.pull(screen.findViewById(R.id.srl_warning_deatl), -300);
        waitUntil(() -> list.getAdapter().getCount() == 11);

        // The request succeeds at HTTP level but returns a failure body, whose message must be
        // shown as a toast.
        server.override("zktea/alarm/getclassalarm", 200, SchoolServer.fail("拒绝"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brileno.ubisyssafety.RECEIVED_ACTION")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"classwarning\"}"));
        waitForToast("拒绝");
        // Neither failure cleared the loaded rows, so all eleven remain.
        assertEquals(11, list.getAdapter().getCount());
    }
}
