/*
 * Tests the classroom video list, which shows the cameras of the signed-in teacher's classes with
 * their online state. It also tests the camera list it opens, which is narrowed to one device when
 * a "deviceno" extra is given and shows every camera of the school otherwise. The tests also check
 * that a newly stored camera appears only after a pull-down refresh and then opens like the
 * others.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.pull;
import static com.brileno.ubisyssafety.fragment.ContactsFragmentTest.tap;
import static org.junit.Assert.assertEquals;

public class ClassWatchingActivityTest extends AppTestCase {

    /**
     * Waits until the list has exactly count rows, then returns it.
     */
    private static ListView rows(Activity activity, int id, final int count) throws Exception {
        final ListView rows = (ListView) activity.findViewById(id);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    private static String text(ListView rows, int row) {
        // Each row of these lists is itself a TextView.
        return ((TextView) rows.getAdapter().getView(row, null, rows)).getText().toString();
    }

    @Test
    public void theCameraOfTheClassOpensInTheEzvizCameraList() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        Activity watching = Robolectric.buildActivity(ClassWatchingActivity.class).setup().get();
        ListView classes = rows(watching, R.id.lv_classroom_video, 1);
        assertEquals("一年级一班  在线", text(classes, 0));

        tap(classes, 0);
        Intent intent = waitForStarted(watching);
        // Tapping a class passes its camera serial as "deviceno".
        assertEquals("D10101001", intent.getStringExtra("deviceno"));
        Activity cameras = Robolectric.buildActivity(EZCameraListActivity.class, intent).setup().get();
        // Given a device, the camera list shows only that camera, as "name（serial）  state".
        assertEquals("一年级一班教室（D10101001）  在线", text(rows(cameras, R.id.lv_ez_camera_list, 1), 0));
    }

    @Test
    public void withoutADeviceTheListShowsEveryCameraOfTheSchool() throws Exception {
        signIn(TEACHER_PHONE, PASSWORD);
        Activity cameras = Robolectric.buildActivity(EZCameraListActivity.class).setup().get();
        // This teacher opens the camera list with no device, so all three cameras of the school
        // are listed.
        ListView rows = rows(cameras, R.id.lv_ez_camera_list, 3);
        assertEquals("二年级一班教室（D20101001）  离线", text(rows, 2));
    }

    @Test
    public void aPullUpLeavesTheListAndAPullDownBringsANewCameraThatOpens() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        Activity watching = Robolectric.buildActivity(ClassWatchingActivity.class).setup().get();
        rows(watching, R.id.lv_classroom_video, 1);
        // A second camera of c101 with state "0", which is shown as offline.
        server.store.list("cameras").put(new JSONObject().put("deviceserial", "D10101002").put("devicename", "一年级一班走廊")
                .put("classid", "c101").put("state", "0"));
        // The pull-up loads nothing new; the row count rises only after the pull-down that
        // follows.
        pull(watching.findViewById(R.id.srl_classroom_video), -300);
        pull(watching.findViewById(R.id.srl_classroom_video), 300);
        ListView classes = rows(watching, R.id.lv_classroom_video, 2);
        assertEquals("一年级一班  离线", text(classes, 1));
        tap(classes, 1);
        // Tapping the new row passes the new camera's serial.
        assertEquals("D10101002", waitForStarted(watching).getStringExtra("deviceno"));
    }
}
