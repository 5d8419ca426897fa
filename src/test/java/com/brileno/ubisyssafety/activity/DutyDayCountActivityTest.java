/*
 * Tests the attendance statistics screen. It holds day, week and month pages as fragments at
 * indexes 0, 1 and 2, and two buttons switch between them. openClass signs in and picks the
 * teacher's only class to open the screen. pickDate then changes a page's date through its popup
 * date picker and waits for the title to show the new date. The tests check counts in cells and
 * rows, the student lists they open, that a fragment per page is kept across recreation, and that
 * failed requests are reported with a toast.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DutyDayCountActivityTest extends AppTestCase {

    /** a head teacher opens the statistics of the class (menu 102) */
    private static DutyDayCountActivity openClass(String phone, String className) throws Exception {
        signIn(phone, PASSWORD);
        DutyClassSelectActivity select = Robolectric.buildActivity(DutyClassSelectActivity.class).setup().get();
        ListView classes = (ListView) select.findViewById(R.id.nsl_class_select);
        // Each teacher used here heads exactly one class.
        assertEquals(1, classes.getCount());
        assertEquals(className, text(classes.getAdapter().getView(0, null, classes), R.id.tv_item_text));
        classes.performItemClick(null, 0, 0);
        // The intent started by tapping the class carries its extras into the statistics screen.
        return Robolectric.buildActivity(DutyDayCountActivity.class, waitForStarted(select)).setup().get();
    }

    /**
     * Waits for the first load of the activity's fragment `index`, picks a date in its date dialog and
     * waits for its title (`titleId`) to read `title`; returns the fragment's view.
     */
    private static View pickDate(DutyDayCountActivity activity, int index, final int titleId, int year, int month, int day,
                                 final String title) throws Exception {
        // The fragment at index must exist before its view is read; the week and month pages are
        // added only when their buttons are clicked.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().size() > index);
        final View view = activity.getSupportFragmentManager().getFragments().get(index).getView();
        waitUntil(() -> text(view, titleId).length() > 0);
        view.findViewById(R.id.tv_menu_baseTitle).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) popup.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
        popup.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> text(view, titleId).equals(title));
        return view;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(View parent, int listId, int position) {
        ListView list = (ListView) parent.findViewById(listId);
        // Builds a fresh row at position without reuse.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aSeededDayShowsItsCountsAndACellOpensItsStudents() throws Exception {
        DutyDayCountActivity activity = openClass(HEAD_TEACHER_PHONE, "一年级一班");
        // The day page is fragment 0 and opens with the screen.
        View day = pickDate(activity, 0, R.id.tv_date_duty_day_count, 2026, 11, 4, "2026-11-04");

        assertEquals("星期三", text(day, R.id.tv_week_duty_day_count));
        assertEquals("0", text(day, R.id.tv_break_duty_day_count));
        assertEquals("2", text(day, R.id.tv_arrave_duty_day_count));
        View checkIn = row(day, R.id.nslv_duty_count, 0);
        View checkOut = row(day, R.id.nslv_duty_count, 1);
        // The check-in row's four cells are joined with spaces to compare them in one assertion.
        assertEquals("08:00 1 1 0", text(checkIn, R.id.tv_item_duty_count_timer) + " " + text(checkIn, R.id.tv_item_duty_count_arrave)
                + " " + text(checkIn, R.id.tv_item_duty_count_normal) + " " + text(checkIn, R.id.tv_item_duty_count_late));
        assertEquals("签退人数 0 1 1", text(checkOut, R.id.tv_item_duty_count_lable1) + " " + text(checkOut, R.id.tv_item_duty_count_arrave)
                + " " + text(checkOut, R.id.tv_item_duty_count_normal) + " " + text(checkOut, R.id.tv_item_duty_count_late));

        checkIn.findViewById(R.id.tv_item_duty_count_normal).performClick();
        ClassDutyDayDetailActivity late = Robolectric.buildActivity(ClassDutyDayDetailActivity.class, waitForStarted(activity)).setup().get();
        // The detail screen's title is read from the window's decor view.
        assertEquals("迟到人数", text(late.getWindow().getDecorView(), R.id.tv_title_baseTitle));
        View student = row(late.getWindow().getDecorView(), R.id.nslv_weak_month_duty_break, 0);
        assertEquals("刘小红 08:05", text(student, R.id.tv_duty_student_name) + " " + text(student, R.id.tv_duty_student_time));
    }

    @Test
    public void theLeaveCountOpensTheLeavesAndAnEmptyCellHasNothingToShow() throws Exception {
        // 赵小雨's approved leave (seed l005); its day in this time zone
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The leave's start time is read in the default time zone, so the date picked and the
        // expected title match the local day of that instant.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(1793779200000L);
        DutyDayCountActivity activity = openClass("13800000003", "二年级一班");
        View day = pickDate(activity, 0, R.id.tv_date_duty_day_count, start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH), minutes.format(start.getTime()).substring(0, 10));
        assertEquals("1", text(day, R.id.tv_break_duty_day_count));

        day.findViewById(R.id.tv_break_duty_day_count).performClick();
        DayDutybBreakListActivity leaves = Robolectric.buildActivity(DayDutybBreakListActivity.class, waitForStarted(activity)).setup().get();
        View leave = row(leaves.getWindow().getDecorView(), R.id.nslv_weak_month_duty_break, 0);
        assertEquals("赵小雨", text(leave, R.id.tv_duty_student_name));
        // All three leave times are formatted in the local zone in the same way as the screen
        // shows them.
        assertEquals("请假时间:" + minutes.format(new Date(1793707200000L)) + "\n开始时间:" + minutes.format(new Date(1793779200000L))
                + "\n结束时间:" + minutes.format(new Date(1793808000000L)), text(leave, R.id.tv_duty_student_times));

        // Tapping a cell whose count has no students shows a toast and starts nothing.
        row(day, R.id.nslv_duty_count, 0).findViewById(R.id.tv_item_duty_count_arrave).performClick();
        waitForToast("没有可查看信息");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weekAndMonthRowsCountTheStudentsAndOpenTheirTimes() throws Exception {
        DutyDayCountActivity activity = openClass(HEAD_TEACHER_PHONE, "一年级一班");
        // The week button adds the week page as fragment 1.
        activity.findViewById(R.id.tv_weekcount_duty_day_count).performClick();
        // The title shows the whole week around 2026-11-04, from Monday 11-02 to Sunday 11-08.
        View week = pickDate(activity, 1, R.id.tv_title_duty_data, 2026, 11, 4, "2026-11-02 至 2026-11-08");

        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            View row = row(week, R.id.nslv_cddc, i);
            counts.append(text(row, R.id.tv_duty_data_title)).append(text(row, R.id.tv_duty_data_count)).append(' ');
        }
        // Each row's label and count are joined, with a space after each row, for one comparison.
        assertEquals("正常签到2人 迟到2人 未签到2人 正常签退2人 早退1人 未签退2人 请假0人 ", counts.toString());
        ((ListView) week.findViewById(R.id.nslv_cddc)).performItemClick(null, 0, 0);
        WeakMonthDutyListActivity list = Robolectric.buildActivity(WeakMonthDutyListActivity.class, waitForStarted(activity)).setup().get();
        assertEquals("正常签到", text(list.getWindow().getDecorView(), R.id.tv_title_baseTitle));
        View student = row(list.getWindow().getDecorView(), R.id.nslv_weak_month_duty_break, 0);
        assertEquals("张小明 3次", text(student, R.id.tv_duty_student_name) + " " + text(student, R.id.tv_duty_student_time));
        // A student's times are listed one per line, one for each counted day.
        assertEquals("签到时间:2026-11-02 07:45\n签到时间:2026-11-03 07:55\n签到时间:2026-11-04 07:52",
                text(student, R.id.tv_duty_student_times));

        activity.findViewById(R.id.tv_monthcount_duty_day_count).performClick();
        // The month button adds the month page as fragment 2, and its title shows only the year
        // and month.
        View month = pickDate(activity, 2, R.id.tv_title_duty_data, 2026, 11, 4, "2026年11月");
        ((ListView) month.findViewById(R.id.nslv_cddc)).performItemClick(null, 1, 1);
        list = Robolectric.buildActivity(WeakMonthDutyListActivity.class, waitForStarted(activity)).setup().get();
        assertEquals("迟到", text(list.getWindow().getDecorView(), R.id.tv_title_baseTitle));
        student = row(list.getWindow().getDecorView(), R.id.nslv_weak_month_duty_break, 0);
        assertEquals("刘小红 3次", text(student, R.id.tv_duty_student_name) + " " + text(student, R.id.tv_duty_student_time));
    }

    @Test
    public void aRecreatedScreenKeepsOnePageOfEachAndShowsOnlyTheTabbedOne() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        ActivityController<DutyDayCountActivity> screen = Robolectric.buildActivity(DutyDayCountActivity.class,
                new Intent().putExtra("classId", "c101")).setup();
        screen.get().findViewById(R.id.tv_weekcount_duty_day_count).performClick();
        // Runs the pending fragment transactions so the week page exists before recreation.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        // The day and week fragments survive recreation without being added twice.
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());

        screen.get().findViewById(R.id.tv_monthcount_duty_day_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            // Hidden fragments add nothing, so the string names only the visible page.
            shown.append(page.isHidden() ? "" : page.getClass().getSimpleName());
        }
        assertEquals("MonthDutyFragment", shown.toString());
    }

    @Test
    public void aFailedWeekOrMonthRequestIsTold() throws Exception {
        // Both requests fail before the screen opens.
        server.override("zktea/attendance/getweekatcount", 500, "down");
        server.override("zktea/attendance/getmonthatcount", 500, "down");
        DutyDayCountActivity activity = openClass(HEAD_TEACHER_PHONE, "一年级一班");
        // The week's page loads with the screen, so its failure toast comes first.
        waitForToast("网络不可用，请检查网络设置"); // the week's page loads with the screen
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_monthcount_duty_day_count).performClick();
        // Both failures toast the same text, so the count of toasts, not the text, shows that the
        // month page's failure was toasted as well.
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
