/*
 * Checks the home tab's grid of menu modules. It covers which menus a head teacher and a subject
 * teacher get, the unread badges on them, the screen each menu starts, and how failed requests,
 * view rebuilds and a recreated home behave. The helpers read the grid through its adapter: cells
 * maps titles to freshly made cell views in grid order, counts reads the AppMenuinfo items, and
 * badges reads what the cells show. Badge checks first wait on the items' counts and then compare
 * the visible badges with the same string. Server replies are changed with server.override or
 * server.store before the screen loads.
 */
package com.brileno.ubisyssafety.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ClassNoticesActivity;
import com.brileno.ubisyssafety.activity.ClassSelectActivity;
import com.brileno.ubisyssafety.activity.ClassWarningActivity;
import com.brileno.ubisyssafety.activity.DangerDealActivity;
import com.brileno.ubisyssafety.activity.DutyClassSelectActivity;
import com.brileno.ubisyssafety.activity.EZCameraListActivity;
import com.brileno.ubisyssafety.activity.EveryDayClassActivity;
import com.brileno.ubisyssafety.activity.EveryDayHomeWorkActivity;
import com.brileno.ubisyssafety.activity.LeaveOffManageActivity;
import com.brileno.ubisyssafety.activity.MainActivity;
import com.brileno.ubisyssafety.activity.ParentschoolActivity;
import com.brileno.ubisyssafety.activity.SafeNoticeActivity;
import com.brileno.ubisyssafety.activity.SchoolNoticeActivity;
import com.brileno.ubisyssafety.activity.SchoolWarningActivity;
import com.brileno.ubisyssafety.activity.SpecailCareActivity;
import com.brileno.ubisyssafety.activity.StudentManagesActivity;
import com.brileno.ubisyssafety.activity.WarningNoticeActivity;
import com.brileno.ubisyssafety.domain.AppMenuinfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SafeSchoolFragmentTest extends AppTestCase {

    /** the home tab's grid once its menus are shown */
    private static GridView waitForGrid(Activity main) throws Exception {
        final GridView grid = (GridView) main.findViewById(R.id.gridview_safety_school);
        // The grid is filled after the menu request answers, so the adapter is null or empty until
        // then.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /** the cell of each menu, by title */
    private static Map<String, View> cells(GridView grid) {
        // A LinkedHashMap keeps the grid's order, which tap relies on to turn a title back into a
        // position; two menus with the same title would share one entry.
        Map<String, View> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.put(((TextView) cell.findViewById(R.id.tv_title)).getText().toString(), cell);
        }
        return cells;
    }

    /** waits for the menus' badge counts to be those given (e.g. "[公共公告=3]") and for the cells to show them */
    private static void waitForBadges(GridView grid, String expected) throws Exception {
        waitUntil(() -> counts(grid).equals(expected));
        assertEquals(expected, badges(grid));
    }

    private static String counts(GridView grid) {
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            AppMenuinfo menu = (AppMenuinfo) grid.getAdapter().getItem(i);
            // Menus with no count or a count of "0" are left out, so a 公共公告 menu with count 3
            // appears as 公共公告=3 and a grid without unread items gives [].
            if (menu.getNoticeCount() != null && !"0".equals(menu.getNoticeCount())) {
                counts.add(menu.getMenuTitle() + "=" + menu.getNoticeCount());
            }
        }
        return counts.toString();
    }

    /** the badges shown, by menu title */
    private static String badges(GridView grid) {
        List<String> badges = new ArrayList<>();
        for (Map.Entry<String, View> cell : cells(grid).entrySet()) {
            TextView badge = (TextView) cell.getValue().findViewById(R.id.tv_conun_unread);
            // Only a visible badge counts, so a hidden badge with leftover text does not show up
            // in the string.
            if (badge.getVisibility() == View.VISIBLE) {
                badges.add(cell.getKey() + "=" + badge.getText());
            }
        }
        return badges.toString();
    }

    /** taps a menu's icon (AdapterGrid gives the icon the id of its position) */
    private static void tap(GridView grid, String title) {
        // The position is the title's index in grid order; the icon inside the cell made for that
        // position carries the position as its view id, so findViewById(position) finds it.
        int position = new ArrayList<>(cells(grid).keySet()).indexOf(title);
        grid.getAdapter().getView(position, null, grid).findViewById(position).performClick();
    }

    /**
     * The badges in grid order for the head teacher's sign-in; menus without unread items are
     * absent.
     */
    private static final String ALL_BADGES = "[学生=3, 请销假=2, 安全提醒=2, 班级公告=3, 公共公告=3, 安全通知=3, 家长学校=2]";

    @Test
    public void theHomeTabShowsTheTeachersMenusWithTheirUnreadCounts() throws Exception {
        GridView grid = waitForGrid(signInToMain());
        assertEquals("[教学, 值班, 学生, 请销假, 当日课程, 视频监控, 考勤管理, 安全提醒, 班级公告, 公共公告, 安全通知, "
                + "家长学校, 同步视频, 班级报警, 全校报警, 处理报警]", cells(grid).keySet().toString());
        // The grid lays its 16 menus out in four columns.
        assertEquals(4, grid.getNumColumns());
        // 王芳 heads 一年级一班: 2 pending leaves and 3 special-care events there, the notices of her classes
        waitForBadges(grid, ALL_BADGES);

        // a subject teacher gets no head-teacher menus
        Intent main = signIn(TEACHER_PHONE, PASSWORD);
        // The second sign-in is built as a new home screen, so its grid reflects the subject
        // teacher's menus.
        GridView other = waitForGrid(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertEquals("[教学, 值班, 当日课程, 视频监控, 安全提醒, 班级公告, 公共公告, 安全通知, 家长学校, 同步视频, "
                + "班级报警, 全校报警, 处理报警]", cells(other).keySet().toString());
    }

    @Test
    public void aRecreatedHomeKeepsOneOfEachTabAndShowsTheHomeTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                signIn(HEAD_TEACHER_PHONE, PASSWORD)).setup();
        // Switching to contacts before recreating makes both tab fragments exist, so a recreate
        // that added fresh tabs beside the restored ones would yield more than two.
        controller.get().findViewById(R.id.btn_contacts).performClick();
        MainActivity main = controller.recreate().get();
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SafeSchoolFragment || fragment instanceof ContactsFragment) {
                tabs.add(fragment);
            }
        }
        assertEquals(2, tabs.size());
        // The first of the two, in the fragment manager's order, must be shown and the second
        // hidden, even though contacts was the open tab before.
        assertEquals("false true", tabs.get(0).isHidden() + " " + tabs.get(1).isHidden());
    }

    @Test
    public void eachMenuOpensItsScreen() throws Exception {
        MainActivity main = signInToMain();
        GridView grid = waitForGrid(main);
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("教学", EveryDayHomeWorkActivity.class);
        screens.put("值班", DutyClassSelectActivity.class);
        screens.put("学生", SpecailCareActivity.class);
        screens.put("请销假", LeaveOffManageActivity.class);
        screens.put("当日课程", EveryDayClassActivity.class);
        screens.put("视频监控", ClassSelectActivity.class);
        screens.put("考勤管理", StudentManagesActivity.class);
        screens.put("安全提醒", WarningNoticeActivity.class);
        screens.put("班级公告", ClassNoticesActivity.class);
        screens.put("公共公告", SchoolNoticeActivity.class);
        screens.put("安全通知", SafeNoticeActivity.class);
        screens.put("家长学校", ParentschoolActivity.class);
        // 同步视频 asks the school server for the Ezviz token first
        screens.put("同步视频", EZCameraListActivity.class);
        screens.put("班级报警", ClassWarningActivity.class);
        screens.put("全校报警", SchoolWarningActivity.class);
        screens.put("处理报警", DangerDealActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            tap(grid, screen.getKey());
            // Each tap must start the mapped screen; the title is the assertion message so a
            // mismatch names the menu, and waitForStarted takes the started intent so the next tap
            // is checked on its own.
            assertEquals(screen.getKey(), screen.getValue().getName(), waitForStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void openingAModuleClearsItsBadge() throws Exception {
        MainActivity main = signInToMain();
        GridView grid = waitForGrid(main);
        waitForBadges(grid, ALL_BADGES);
        tap(grid, "公共公告");
        Robolectric.buildActivity(SchoolNoticeActivity.class, waitForStarted(main)).setup();
        // Building the list screen makes it ask the server to clear the module's badge; the test
        // server records that clear under the key checked here.
        waitUntil(() -> server.store.badgeCleared.containsKey("t001/112"));

        // back on the home tab after another tab
        main.findViewById(R.id.btn_contacts).performClick();
        main.findViewById(R.id.btn_home).performClick();
        // The replace drops " 公共公告=3," from ALL_BADGES, leaving the other six badges in order.
        waitForBadges(grid, ALL_BADGES.replace(" 公共公告=3,", ""));
    }

    @Test
    public void aFailedVideoTokenRequestIsToldAndClosesItsProgressDialog() throws Exception {
        MainActivity main = signInToMain();
        GridView grid = waitForGrid(main);
        // An HTTP 500 is told by the network-unavailable text, while the later HTTP 200 with a
        // failed body is told by the server's own message; both must close the progress dialog.
        server.override("zktea/sys/getYsToken", 500, "down");
        tap(grid, "同步视频");
        waitForToast("网络不可用，请检查网络设置");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.override("zktea/sys/getYsToken", 200, SchoolServer.fail("拒绝"));
        tap(grid, "同步视频");
        waitForToast("拒绝");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedMenuRequestIsToldAndLeavesTheGridEmpty() throws Exception {
        // a menu without a name: the server fails (HTTP 500)
        server.store.list("menus").put(new JSONObject().put("menuid", "140"));
        MainActivity main = signInToMain();
        waitForToast("加载数据失败！");
        // When the menu request fails, no adapter is set on the grid at all.
        assertEquals(null, ((GridView) main.findViewById(R.id.gridview_safety_school)).getAdapter());
    }

    /** the banner loops running now (each home tab's view has one) */
    private static int bannerLoops() {
        int loops = 0;
        // Each thread is counted once if any frame of its stack belongs to a nested or anonymous
        // class of SafeSchoolFragment, which the test takes as that view's banner loop.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(SafeSchoolFragment.class.getName() + "$")) {
                    loops++;
                    break;
                }
            }
        }
        return loops;
    }

    @Test
    public void theBannerLoopStopsWithTheViewAndAMadeAgainViewHasItsLoopAndMenus() throws Exception {
        MainActivity main = signInToMain();
        waitForGrid(main);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment home = fragments.getFragments().get(0);
        int loops = bannerLoops();
        // Detaching destroys the fragment's view, so one loop thread must end; commitNow applies
        // the change at once.
        fragments.beginTransaction().detach(home).commitNow();
        waitUntil(() -> bannerLoops() == loops - 1);

        // Attaching makes the view again, which must start a new loop and reload all 16 menus with
        // their badges.
        fragments.beginTransaction().attach(home).commitNow();
        waitUntil(() -> bannerLoops() == loops);
        GridView grid = waitForGrid(main);
        assertEquals(16, grid.getAdapter().getCount());
        waitForBadges(grid, ALL_BADGES);
    }

    @Test
    public void aFailedMenuReplyAfterTheHomeClosedIsPassedOver() throws Exception {
        Intent main = signIn(HEAD_TEACHER_PHONE, PASSWORD);
        server.override("zktea/sys/appmenus", 500, "down");
        // Holding the server's lock keeps its reply back until the screen is destroyed, so the
        // failing menu reply arrives after the home has closed.
        synchronized (server) { // the server answers once the screen is closed
            Robolectric.buildActivity(MainActivity.class, main).setup().destroy();
        }
        // Waiting two seconds gives the late failure time to be handled; the test passes as long
        // as handling it throws nothing.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
