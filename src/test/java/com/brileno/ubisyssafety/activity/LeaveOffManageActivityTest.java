/*
 * Exercises the head teacher's leave-request screen, whose ViewPager holds a pending tab and a
 * handled tab, each with a ListView. openPending signs in, waits for the two seeded pending
 * requests, taps the one for the named student, and builds the detail screen from the captured
 * intent. It keeps both the manage activity and that intent in fields so a test can feed the
 * detail's result back later. The tests cover an approval moving to the handled tab, a failing or
 * refusing list request, and a request that the server changed in the meantime.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;
import com.brileno.ubisyssafety.base.StudentLeaveBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveOffManageActivityTest extends AppTestCase {
    /**
     * Set by openPending or directly by a test; list() reads its pager, so it must be built before
     * list() is called.
     */
    private LeaveOffManageActivity manage;
    /**
     * The intent the manage screen started for the detail; it is reused to deliver the detail's
     * result back through receiveResult.
     */
    private Intent detailIntent;

    /** opens the leave screen and, from its pending tab, the request of the student named */
    private LeaveOffDetailActivity openPending(String studentName) throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        manage = Robolectric.buildActivity(LeaveOffManageActivity.class).setup().get();
        final ListView pending = list(0);
        // The list is filled asynchronously; polling until the adapter holds both seeded requests
        // avoids reading a missing or empty adapter.
        waitUntil(() -> pending.getAdapter() != null && pending.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Rows are matched by student name, so the test does not depend on the order the
            // server returns them in.
            if (studentName.equals(((StudentLeaveBean.ListBean) pending.getAdapter().getItem(i)).getStuname())) {
                pending.performItemClick(null, i, i);
            }
        }
        detailIntent = waitForStarted(manage);
        return Robolectric.buildActivity(LeaveOffDetailActivity.class, detailIntent).setup().get();
    }

    private ListView list(int tab) {
        ViewPager pager = (ViewPager) manage.findViewById(R.id.vp_leave);
        // Reaches the tab's fragment through the pager adapter and finds the list in its view; a
        // fragment's getView() is null until its view exists, so the handled tab is selected
        // before it is read.
        return (ListView) ((FgVpAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_leave);
    }

    private void approve(LeaveOffDetailActivity detail) {
        detail.findViewById(R.id.btn_config).performClick();
        // Approval takes two taps: the detail's confirm button opens a dialog, and the dialog's OK
        // button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void anApprovedLeaveMovesToTheHandledTab() throws Exception {
        LeaveOffDetailActivity detail = openPending("张小明");
        // Opening the detail makes the server clear the badge kept under the key joining user t001
        // and 104.
        assertTrue(server.store.badgeCleared.containsKey("t001/104"));
        // The expected begin time formats the same instant with the screen's pattern and the JVM's
        // default time zone, so the assertion holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.CHINA).format(new Date(1709596800000L)),
                ((TextView) detail.findViewById(R.id.tv_begintime)).getText().toString());

        approve(detail);
        waitUntil(detail::isFinishing);
        // Robolectric does not route activity results by itself, so the detail's code 109 is
        // handed to the manage screen by hand; after that, the pending list drops to one request.
        assertEquals(109, shadowOf(detail).getResultCode());
        shadowOf(manage).receiveResult(detailIntent, 109, null);
        final ListView pending = list(0);
        waitUntil(() -> pending.getAdapter().getCount() == 1);

        ((ViewPager) manage.findViewById(R.id.vp_leave)).setCurrentItem(1);
        final ListView handled = list(1);
        waitUntil(() -> handled.getAdapter() != null && handled.getAdapter().getCount() == 2);
        StudentLeaveBean.ListBean first = (StudentLeaveBean.ListBean) handled.getAdapter().getItem(0);
        // The approved request l001 comes first in the handled tab, and its row shows the agreed
        // state.
        assertEquals("l001", first.getLeaveid());
        TextView state = (TextView) handled.getAdapter().getView(0, null, handled).findViewById(R.id.tv_state);
        assertEquals("已同意", state.getText().toString());
    }

    @Test
    public void aFailedOrRefusedListIsTold() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // A 500 reply for the list path gives the generic network-unavailable toast. The override
        // is then replaced by a well-formed failure, whose message appears after a pull-to-refresh
        // on the list's parent layout.
        server.override("zktea/work/getstuleave", 500, "down");
        manage = Robolectric.buildActivity(LeaveOffManageActivity.class).setup().get();
        waitForToast(manage.getString(R.string.network_isnot_available));
        server.override("zktea/work/getstuleave", 200, SchoolServer.fail("拒绝"));
        NoticeFamilyTestCase.pull((View) list(0).getParent(), 300);
        waitForToast("拒绝");
    }

    @Test
    public void aLeaveHandledMeanwhileShowsTheServersMessage() throws Exception {
        LeaveOffDetailActivity detail = openPending("刘小红");
        // Setting state "2" on the stored leave l002 after the detail opened makes the server
        // refuse the approval; the detail still finishes, but without result code 109.
        server.store.find("leaves", "leaveid", "l002").put("state", "2");

        approve(detail);
        waitForToast("该请假条已处理");
        assertTrue(detail.isFinishing());
        assertNotEquals(109, shadowOf(detail).getResultCode());
    }
}
