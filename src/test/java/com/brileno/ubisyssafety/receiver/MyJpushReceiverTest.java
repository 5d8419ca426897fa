/*
 * Sends JPush broadcasts to the app the way the service would, then checks what its receiver does.
 * A received push refreshes an open list of the same type, and an opened notification starts the
 * screen its payload type names. push wraps a JSON payload into the broadcast, nextStarted waits
 * for the next explicit activity start, and open combines both and builds the started screen.
 * Sign-in comes first in each test so the screens can load from the test server.
 */
package com.brileno.ubisyssafety.receiver;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ClassDetailWarningActivity;
import com.brileno.ubisyssafety.activity.ClassNoticeDetailActivity;
import com.brileno.ubisyssafety.activity.ClassNoticeDetailWebActivity;
import com.brileno.ubisyssafety.activity.LeaveOffManageActivity;
import com.brileno.ubisyssafety.activity.ParentSchoolDetailActicity;
import com.brileno.ubisyssafety.activity.SafeNoticeDetailActicity;
import com.brileno.ubisyssafety.activity.SchoolNoticeActivity;
import com.brileno.ubisyssafety.activity.SchoolNoticeDetailActicity;
import com.brileno.ubisyssafety.activity.SpecailCareActivity;
import com.brileno.ubisyssafety.activity.WaringDetailActicity;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pushes reach the app as the broadcasts of the JPush service, with the payload in EXTRA_EXTRA. */
public class MyJpushReceiverTest extends AppTestCase {

    private static void push(String action, String payload) {
        // The payload is put under EXTRA_EXTRA as a raw JSON string, the extra the receiver reads.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, payload));
    }

    /** the next of the app's activities started from anywhere */
    private static Intent nextStarted() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-slot array lets the lambda keep the intent it polled; an intent with no component
        // is passed over and the wait goes on.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = app.getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** opens the notification of this payload and builds the screen it starts, checking its class */
    private static Activity open(Class<? extends Activity> screen, String payload) throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String page(String prefix, String msgid) {
        // For example, page("nschool", "s09") gives the server's base URL followed by
        // zktea/nschool/page?msgid=s09.
        return server.baseUrl() + "zktea/" + prefix + "/page?msgid=" + msgid;
    }

    @Test
    public void aReceivedPushRefreshesTheOpenListOfItsType() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        SchoolNoticeActivity notices = Robolectric.buildActivity(SchoolNoticeActivity.class).setup().get();
        ListView rows = (ListView) notices.findViewById(R.id.lv_warning_notice);
        // Both lists are waited for at their seeded sizes, three school notices and two pending
        // leaves, so the later growth is known to come from the pushes.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        LeaveOffManageActivity leaves = Robolectric.buildActivity(LeaveOffManageActivity.class).setup().get();
        ViewPager pager = (ViewPager) leaves.findViewById(R.id.vp_leave);
        // The pending leaves are on the pager's first page, and the list is found in that page
        // fragment's view.
        ListView pending = (ListView) ((FgVpAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_leave);
        waitUntil(() -> pending.getAdapter() != null && pending.getAdapter().getCount() == 2);

        // A new notice, and a copy of leave l001 under the id l009, are added to the server first,
        // so the refreshes the pushes trigger can find them.
        String now = String.valueOf(System.currentTimeMillis());
        server.store.list("nschool").put(new JSONObject().put("msgid", "s09").put("title", "新通知")
                .put("senddeptname", "教务处").put("ctime", now).put("content", "新"));
        server.store.list("leaves").put(new JSONObject(server.store.find("leaves", "leaveid", "l001").toString())
                .put("leaveid", "l009").put("ctime", now));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"schoolnotice\",\"msgid\":\"s09\",\"url\":\""
                + page("nschool", "s09") + "\",\"title\":\"新通知\",\"isconfirm\":\"0\"}");
        // The received notice push makes the open notice list reload, from three rows to four.
        waitUntil(() -> rows.getAdapter().getCount() == 4);
        // the payload is passed on to the app's own package only
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.brileno.ubisyssafety.RECEIVED_ACTION".equals(sent.getAction())) {
                assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.getPackage());
            }
        }

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"leave\",\"msgid\":\"l009\",\"url\":\"\",\"title\":\"请假\"}");
        // The leave push likewise reloads the pending list, from two rows to three.
        waitUntil(() -> pending.getAdapter().getCount() == 3);
    }

    @Test
    public void anOpenedArticlePushShowsTheArticleItNames() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // Each case gives the detail screen, the push type, the URL path prefix, the message id
        // and any extra payload fields; the detail screen must load the payload's url into its
        // WebView.
        Object[][] cases = {
                {SafeNoticeDetailActicity.class, "safetyeducation", "eduinfo", "e01", ""},
                {ParentSchoolDetailActicity.class, "academy", "academy", "a01", ",\"deptid\":\"\""},
                {SchoolNoticeDetailActicity.class, "schoolnotice", "nschool", "s01", ",\"isconfirm\":\"1\""},
                {WaringDetailActicity.class, "warningnotice", "nwarn", "w01", ",\"isconfirm\":\"0\""},
        };
        for (Object[] c : cases) {
            String url = page((String) c[2], (String) c[3]);
            Activity detail = open((Class<? extends Activity>) c[0], "{\"type\":\"" + c[1] + "\",\"msgid\":\"" + c[3]
                    + "\",\"url\":\"" + url + "\",\"title\":\"标题\"" + c[4] + "}");
            assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.tv_safe_notice_detail_content)).getLastLoadedUrl());
        }

        // A class-notice push first opens ClassNoticeDetailActivity, which then starts the web
        // screen that shows the title.
        open(ClassNoticeDetailActivity.class, "{\"type\":\"classnotice\",\"msgid\":\"c01\",\"url\":\"\",\"title\":\"周五春游安排\"}");
        Activity notice = Robolectric.buildActivity(ClassNoticeDetailWebActivity.class, nextStarted()).setup().get();
        assertEquals("周五春游安排", ((TextView) notice.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anOpenedLeaveCareOrClassAlarmPushStartsItsScreen() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        open(LeaveOffManageActivity.class, "{\"type\":\"leave\"}");
        open(SpecailCareActivity.class, "{\"type\":\"follow\"}");
        Activity alarm = open(ClassDetailWarningActivity.class, "{\"type\":\"classwarning\",\"classname\":\"一年级一班\","
                + "\"ctime\":\"1508936400000\",\"deviceserial\":\"D10101001\"}");
        assertEquals("一年级一班", ((TextView) alarm.findViewById(R.id.tv_warning_class)).getText().toString());
        // ctime is epoch milliseconds; the screen shows it in the default time zone as yyyy-MM-dd
        // HH:mm:ss, so the expected text is formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(1508936400000L)),
                ((TextView) alarm.findViewById(R.id.tv_warning_time)).getText().toString());
        ListView camera = (ListView) alarm.findViewById(R.id.lv_ez_camera_list);
        // The camera list fills after a request, and its single row names the class, the device
        // serial from the payload and the online state.
        waitUntil(() -> camera.getAdapter().getCount() == 1);
        assertEquals("一年级一班教室（D10101001）  在线", ((TextView) camera.getAdapter().getView(0, null, camera)).getText().toString());
    }
}
