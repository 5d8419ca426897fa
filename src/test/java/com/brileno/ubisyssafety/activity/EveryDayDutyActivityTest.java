/*
 * Tests the duty board, which shows one tab per class the signed-in teacher has, with one page of
 * check-in categories per class. Each test first seeds the fake server's "checkins" list with
 * records dated today, since the board only asks for today's records. The first test switches
 * categories and opens a student's times. The second shows that a page keeps its lists after the
 * pager destroys and rebuilds its view.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class EveryDayDutyActivityTest extends AppTestCase {

    /**
     * Builds one check-in record in the shape the server's "checkins" list holds: a student id,
     * "in" or "out", and a "yyyy-MM-dd HH:mm" time.
     */
    private static JSONObject record(String studentId, String type, String time) throws Exception {
        return new JSONObject().put("studentid", studentId).put("type", type).put("time", time);
    }

    /**
     * Asks the adapter for a fresh item view and reads its label, so the result does not depend on
     * whether the grid has laid out its children yet.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_gridview_des)).getText().toString();
    }

    @Test
    public void theBoardShowsTodaysCategoriesAndAStudentsTimes() throws Exception {
        // the board always asks for today: today's records of 一年级一班
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.store.list("checkins").put(record("s001", "in", today + " 07:50")).put(record("s001", "out", today + " 16:40"))
                .put(record("s002", "in", today + " 08:15"));
        signIn(TEACHER_PHONE, PASSWORD);
        EveryDayDutyActivity board = Robolectric.buildActivity(EveryDayDutyActivity.class).setup().get();

        TabLayout tabs = (TabLayout) board.findViewById(R.id.tab_groupSpace);
        assertEquals(2, tabs.getTabCount());
        assertEquals("一年级一班", tabs.getTabAt(0).getText());
        final View page = board.getSupportFragmentManager().getFragments().get(0).getView();
        final GridView grid = (GridView) page.findViewById(R.id.lv_fragment_for_class_style);
        // The grid starts empty and is filled when the records arrive; waiting for exactly one
        // item shows that the default category holds only 张小明.
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 1);
        assertEquals("张小明", name(grid, 0));

        // Each of the three headings swaps the grid's contents: 刘小红 under the request-day heading,
        // nobody under leave-school, and 张小明 again under get-school.
        page.findViewById(R.id.tv_requestday_top).performClick();
        assertEquals("刘小红", name(grid, 0));
        page.findViewById(R.id.tv_leaveschool_top).performClick();
        assertEquals(0, grid.getCount());
        page.findViewById(R.id.tv_getschool_top).performClick();
        assertEquals("张小明", name(grid, 0));

        // The dialog must show the 离班时间 header and s001's "out" time of 16:40, taken from the time
        // part of the seeded "16:40" record.
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("离班时间", ((TextView) dialog.getWindow().findViewById(R.id.tv_header_duty)).getText());
        assertEquals("16:40", ((ListView) dialog.getWindow().findViewById(R.id.lv_item_nslv)).getAdapter().getItem(0));
    }

    @Test
    public void aClassPageShowsItsListsAgainAfterItsViewIsRebuilt() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.store.list("checkins").put(record("s001", "in", today + " 07:50"));
        // a third class: the pager keeps one page beside the current, so the first page's view is dropped
        server.store.find("teachers", "userid", "t002").getJSONArray("teaches").getJSONObject(0)
                .getJSONArray("classes").put("c102");
        signIn(TEACHER_PHONE, PASSWORD);
        EveryDayDutyActivity board = Robolectric.buildActivity(EveryDayDutyActivity.class).setup().get();
        ViewPager pager = (ViewPager) board.findViewById(R.id.vp_groupSpace);
        assertEquals(3, pager.getAdapter().getCount());
        Fragment first = board.getSupportFragmentManager().getFragments().get(0);
        GridView before = (GridView) first.getView().findViewById(R.id.lv_fragment_for_class_style);
        waitUntil(() -> before.getAdapter() != null && before.getCount() == 1);

        // Jumping to the last tab and back, idling the main looper after each jump, lets the pager
        // destroy page 0's view and then rebuild it.
        for (int tab : new int[]{2, 0}) {
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GridView grid = (GridView) first.getView().findViewById(R.id.lv_fragment_for_class_style);
        // A different GridView instance proves the view was rebuilt, and the checks after it show
        // the rebuilt grid is filled again with the same student.
        assertNotSame(before, grid);
        assertEquals(1, grid.getCount());
        assertEquals("张小明", name(grid, 0));
    }
}
