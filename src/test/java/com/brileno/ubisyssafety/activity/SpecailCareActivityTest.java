/*
 * tests the follow-up list of care events. open signs in and waits for the two events not yet
 * followed, follow confirms the chosen student's event through a dialog, and text reads a field
 * from a row. The tests check three things: a follow moves the event to the followed tab and its
 * detail, a follow already made on the server is refused, and the tabs still respond while the
 * lists are refused.
 */
package com.brileno.ubisyssafety.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.SpecialCareBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SpecailCareActivityTest extends AppTestCase {
    /**
     * set by open, which follow and text rely on
     */
    private SpecailCareActivity care;
    private ListView list;

    /** opens the screen on the not yet followed events */
    private void open() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        care = Robolectric.buildActivity(SpecailCareActivity.class).setup().get();
        list = (ListView) care.findViewById(R.id.nslv_specail_care);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /** confirms following the event of 张小明 */
    private void follow() {
        for (int i = 0; i < 2; i++) {
            // both rows are checked, since only the student's name picks the event
            if ("张小明".equals(((SpecialCareBean) list.getAdapter().getItem(i)).getStudentName())) {
                list.performItemClick(null, i, i);
            }
        }
        // the confirm dialog opened by the row click is the latest one
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
    }

    private String text(int position, int id) {
        // builds a fresh row through the adapter rather than reading a laid-out child
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aFollowedEventMovesToTheFollowedTabAndShowsSoInItsDetail() throws Exception {
        open();
        follow();
        waitForToast("提交成功");
        // the followed event leaves the unfollowed tab with one row
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("刘小红", text(0, R.id.tv_parent_name));

        care.findViewById(R.id.tv_see).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("已关注", text(0, R.id.tv_item_warm));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content).performClick();
        CareDetailActivity detail = Robolectric.buildActivity(CareDetailActivity.class, waitForStarted(care)).setup().get();
        assertEquals("张小明上课时头晕，已通知家长", ((TextView) detail.findViewById(R.id.tv_care_content)).getText().toString());
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.tv_care_state)).getText().toString());
    }

    @Test
    public void anEventFollowedMeanwhileIsRefused() throws Exception {
        open();
        // the server already marks f001 as followed, so the confirm is refused and both rows stay
        server.store.find("follows", "follow_id", "f001").put("state", "1");
        follow();
        waitForToast("提交失败");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theTabsCanBeTappedWhileTheListsAreRefused() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        server.override("zktea/work/getfollow", 200, SchoolServer.fail("查询失败"));
        care = Robolectric.buildActivity(SpecailCareActivity.class).setup().get();
        care.findViewById(R.id.tv_see).performClick();
        care.findViewById(R.id.tv_no_see).performClick();
        // neither tab tap builds an adapter from a refused reply
        assertNull(((ListView) care.findViewById(R.id.nslv_specail_care)).getAdapter());
    }
}
