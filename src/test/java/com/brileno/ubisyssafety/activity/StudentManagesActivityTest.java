/*
 * tests the class monitor list, the student screen that sets a monitor, and the separate student
 * list screen. Lists are awaited by their laid-out child count or their adapter count. Results
 * from the student screen are handed back by hand through receiveResult. The server's store is
 * edited to check what shows after a reload. Failure cases cover a class with no monitor, a failed
 * or refused list, and a reply that arrives after the screen closed.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.GroupMemberBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudentManagesActivityTest extends AppTestCase {

    private static String text(ListView list, int position, int id) {
        // reads laid-out child views, so it only works for rows on screen after layout
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aNewMonitorShowsInTheList() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        StudentManagesActivity manages = Robolectric.buildActivity(StudentManagesActivity.class).setup().get();
        final ListView list = (ListView) manages.findViewById(R.id.lv_student_manager);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("刘小红", text(list, 0, R.id.tv_name));
        // an ordinary student shows an empty place, while the monitor shows 班长
        assertEquals("", text(list, 0, R.id.tv_place));
        assertEquals("班长", text(list, 1, R.id.tv_place));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = waitForStarted(manages);
        final ManageStudentActivity student = Robolectric.buildActivity(ManageStudentActivity.class, started).setup().get();
        final TextView button = (TextView) student.findViewById(R.id.btn_setting_class_monitor);
        assertEquals("设置班长", button.getText().toString());
        // the button text switches to the revoke label once the server accepts
        button.performClick();
        waitUntil(() -> "撤销班长".equals(button.getText().toString()));
        student.onBackPressed();

        // the two screens come from separate controllers, so the student's result is delivered to
        // the list by hand
        shadowOf(manages).receiveResult(started, shadowOf(student).getResultCode(), shadowOf(student).getResultIntent());
        waitUntil(() -> "班长".equals(text(list, 0, R.id.tv_place)));
        // a place of "1" on the server is what the list shows as 班长
        assertEquals("1", server.store.find("students", "studentid", "s002").getString("place"));
    }

    @Test
    public void aClassWithoutMonitorIsToldSo() throws Exception {
        signIn(TEACHER_PHONE, PASSWORD);
        Robolectric.buildActivity(StudentManagesActivity.class).setup();
        // this teacher's class has no monitor
        waitForToast("未设置班长");
    }

    @Test
    public void theStudentScreenComingBackShowsAndOpensTheStudentsAsTheServerHasThemNow() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        ActivityController<StudentManageActivity> screen = Robolectric.buildActivity(StudentManageActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.nslv_student_manager);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // renamed meanwhile, 张小明 now sorts first
        server.store.find("students", "studentid", "s001").put("studentname", "白小明");
        // pausing and resuming makes the screen load the list again
        screen.pause().resume();
        waitUntil(() -> "白小明".equals(((GroupMemberBean) list.getAdapter().getItem(0)).getSudentName()));
        list.performItemClick(null, 0, 0);
        Intent started = waitForStarted(screen.get());
        // the started intent carries the student who is now first, under the new name
        assertEquals("白小明", ((GroupMemberBean) started.getSerializableExtra("studentDetail")).getSudentName());
    }

    @Test
    public void aRefreshShowsTheServersListAndADetailClosedWithoutResultChangesNothing() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        StudentManagesActivity manages = Robolectric.buildActivity(StudentManagesActivity.class).setup().get();
        final ListView list = (ListView) manages.findViewById(R.id.lv_student_manager);
        waitUntil(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // a cancelled result with no intent leaves the row's place empty
        shadowOf(manages).receiveResult(waitForStarted(manages), Activity.RESULT_CANCELED, null);
        assertEquals("", text(list, 0, R.id.tv_place));

        server.store.find("students", "studentid", "s002").put("place", "1");
        ((SmartRefreshLayout) manages.findViewById(R.id.srl_student_manager)).autoRefresh();
        waitUntil(() -> "班长".equals(text(list, 0, R.id.tv_place)));
    }

    @Test
    public void aFailedOrRefusedListIsTold() throws Exception {
        signIn(TEACHER_PHONE, PASSWORD);
        server.override("zktea/class/getstudent", 500, "down");
        Robolectric.buildActivity(StudentManagesActivity.class).setup();
        // a 500 reply gives the network toast, while a 200 failure shows the server's own message
        waitForToast("网络不可用，请检查网络设置");
        server.override("zktea/class/getstudent", 200, SchoolServer.fail("拒绝"));
        Robolectric.buildActivity(StudentManagesActivity.class).setup();
        waitForToast("拒绝");
    }

    @Test
    public void aListReplyAfterTheScreenClosedShowsNothing() throws Exception {
        signIn(TEACHER_PHONE, PASSWORD);
        int toasts = ShadowToast.shownToastCount();
        synchronized (server) { // the server answers once the screen is closed
            Robolectric.buildActivity(StudentManagesActivity.class).setup().destroy();
        }
        long end = System.currentTimeMillis() + 2000;
        // two seconds pass so that any late reply has its chance to show
        waitUntil(() -> System.currentTimeMillis() > end);
        // an unchanged toast count shows the late reply was ignored
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
