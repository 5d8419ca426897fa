/*
 * Tests the homework flow across the list, add, input, and detail screens, backed by the fake
 * server's "homeworks" list and its file store. The helpers drive the add screen in a fixed order:
 * write the text through the full-screen editor, add a picture from the grid, hold the speak
 * button to record, then pick classes in a dialog before sending. The tests cover a full send to
 * two classes, paging with a failed load-more, failed uploads, a pull on the detail screen, and
 * the refusals for a missing subject, content, or class.
 */
package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.domain.SubjectIsFisishInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.pull;
import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.start;
import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EveryDayHomeWorkActivityTest extends AppTestCase {

    /**
     * Reads the current text of a TextView by id on the given screen.
     */
    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** writes the homework text in the full-screen editor and brings it back */
    private static void writeText(AddHomeWorkActivity add, String content) throws Exception {
        // A tap on the content field starts the editor. The editor is built from the captured
        // intent, and its result code and intent are handed back to the add screen as if the
        // editor had finished.
        add.findViewById(R.id.tv_add_content).performClick();
        Intent editing = waitForStarted(add);
        Activity editor = Robolectric.buildActivity(InputContentActivity.class, editing).setup().get();
        ((EditText) editor.findViewById(R.id.et_input_content)).setText(content);
        editor.findViewById(R.id.tv_menu_baseTitle).performClick();
        shadowOf(add).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Sends a single touch event with the given action at point 10,10, so that a DOWN followed
     * later by an UP acts as a held press.
     */
    private static void press(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void homeworkWithTextAPictureAndAVoiceNoteForTwoClassesIsListedWithTheirStudentsUnfinished() throws Exception {
        // The permission is granted up front because the test records a voice note and picks a
        // picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        EveryDayHomeWorkActivity list = Robolectric.buildActivity(EveryDayHomeWorkActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.nslv_home_work);
        waitUntil(() -> rows.getAdapter() != null);
        // The list starts with the two homeworks seeded for this teacher.
        assertEquals(2, rows.getAdapter().getCount());

        list.findViewById(R.id.btn_menu_baseTitle).performClick();
        Intent adding = waitForStarted(list);
        AddHomeWorkActivity add = Robolectric.buildActivity(AddHomeWorkActivity.class, adding).setup().get();
        // With only one subject taught, the add screen fills in 语文 on its own.
        assertEquals("语文", shown(add, R.id.tv_add_subject));
        writeText(add, "朗读课文三遍");
        assertEquals("朗读课文三遍", shown(add, R.id.tv_add_content));
        GridView pictures = (GridView) add.findViewById(R.id.gv_add_homework);
        // Grid item 0 is the add slot. After a picture is picked, the grid holds the picture plus
        // that slot, so the count becomes 2.
        pictures.performItemClick(null, 0, 0);
        byte[] picture = pickPicture(add);
        assertEquals(2, pictures.getAdapter().getCount());
        View speak = add.findViewById(R.id.btn_speak_work);
        // Pressing shows the recorder overlay. The sleep keeps the press held long enough for the
        // UP to leave a playable note, shown by layout_showaudio becoming visible.
        press(speak, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, add.findViewById(R.id.homework_voice_recorder).getVisibility());
        Thread.sleep(200);
        press(speak, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_showaudio).getVisibility());
        add.findViewById(R.id.sp_chooseclass).performClick();
        AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticking both rows of the multi-choice dialog and confirming writes both class names,
        // joined by a full-width comma, into the class field.
        classes.getListView().performItemClick(null, 0, 0);
        classes.getListView().performItemClick(null, 1, 1);
        classes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "一年级一班，一年级二班".equals(shown(add, R.id.sp_chooseclass)));

        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitUntil(add::isFinishing);
        // Sending finishes the add screen with result code 303, which the list screen is later
        // given back.
        assertEquals(303, shadowOf(add).getResultCode());
        JSONArray stored = server.store.list("homeworks");
        // The store already held three homeworks, so the send adds indexes 3 and 4, one per chosen
        // class, each with the same subject, text, and two buckets.
        for (int i = 3; i < 5; i++) {
            JSONObject hw = stored.getJSONObject(i);
            assertEquals("1 朗读课文三遍", hw.getString("subjectid") + " " + hw.getString("content"));
            JSONArray buckets = hw.getJSONArray("buckets");
            assertEquals("img wav", buckets.getJSONObject(0).getString("type") + " " + buckets.getJSONObject(1).getString("type"));
            // Bucket URLs begin with BaseParams.QINIUHOST. Stripping that prefix gives the key
            // under which the fake server stored the uploaded bytes, so the picture can be
            // compared byte for byte.
            assertArrayEquals(picture, server.store.files.get(buckets.getJSONObject(0).getString("url").substring(BaseParams.QINIUHOST.length())));
            assertTrue(server.store.files.containsKey(buckets.getJSONObject(1).getString("url").substring(BaseParams.QINIUHOST.length())));
        }

        // Handing the 303 result to the list screen makes it reload, and the count grows from 2 to
        // 4.
        shadowOf(list).receiveResult(adding, 303, null);
        waitUntil(() -> rows.getAdapter().getCount() == 4);
        HashSet<String> students = new HashSet<>();
        // The two new homeworks are the top two rows. Each is opened in turn to check its detail
        // screen.
        for (int row = 0; row < 2; row++) {
            assertEquals("朗读课文三遍", text(rows, row, R.id.tv_homework_content));
            rows.performItemClick(null, row, row);
            Activity detail = start(waitForStarted(list));
            ExpandableListView finishing = (ExpandableListView) detail.findViewById(R.id.elv_home_work_detail);
            waitUntil(() -> finishing.getExpandableListAdapter() != null);
            assertEquals("\t\t朗读课文三遍", shown(detail, R.id.subcontent_detail));
            GridView shots = (GridView) detail.findViewById(R.id.gv_showpic);
            assertEquals(1, shots.getAdapter().getCount());
            shots.performItemClick(null, 0, 0);
            assertEquals(shots.getAdapter().getItem(0), waitForStarted(detail).getStringExtra("curImageUrl"));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_showaudio).getVisibility());
            assertEquals("0", shown(detail, R.id.tv_finish_subject_detail));
            ExpandableListAdapter groups = finishing.getExpandableListAdapter();
            // Nobody has finished yet, so the finished count shows "0" and group 1 has no
            // children. Group 0 lists the unfinished students, each paired with the row's subject
            // label to tell the two classes apart.
            assertEquals(0, groups.getChildrenCount(1));
            for (int i = 0; i < groups.getChildrenCount(0); i++) {
                students.add(text(rows, row, R.id.tv_homework_subject) + " " + ((SubjectIsFisishInfo) groups.getChild(0, i)).getName());
            }
        }
        // The double space comes from the row's subject label text as it is shown.
        assertEquals(new HashSet<>(Arrays.asList("语文  一年级一班 张小明", "语文  一年级一班 刘小红", "语文  一年级二班 陈小刚")), students);
    }

    /** ten more homeworks for 一年级一班 (twelve with the seed's): two pages; the head teacher signs in again */
    private static void twelveHomeworks() throws Exception {
        for (int i = 0; i < 10; i++) {
            server.store.list("homeworks").put(new JSONObject().put("homeworkid", "more" + i).put("classid", "c101")
                    .put("subjectid", "1").put("userid", "t001").put("content", "第" + i + "课").put("buckets", new JSONArray())
                    .put("ctime", String.valueOf(1509000000000L + i)).put("finished", new JSONArray()));
        }
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
    }

    @Test
    public void aFailedLoadMoreIsToldAndThePageIsLoadedOnTheNextPull() throws Exception {
        twelveHomeworks();
        EveryDayHomeWorkActivity list = Robolectric.buildActivity(EveryDayHomeWorkActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.nslv_home_work);
        // The first page holds ten rows, so the last two homeworks are left for load-more.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        // Scrolling to the last row until the list cannot scroll further down puts it at its end,
        // where an upward pull asks for the next page.
        rows.setSelection(9);
        waitUntil(() -> !rows.canScrollVertically(1));
        server.override("zktea/work/gethomeworks", 500, "down");
        // A negative distance drags upward, which triggers load-more and hits the overridden 500
        // answer, so the network toast must appear.
        pull(list.findViewById(R.id.srl_homework_list), -300);
        waitForToast(list.getString(R.string.network_isnot_available));

        // After the reset the ten homeworks are added again and the teacher signs in again, so the
        // next pull succeeds and brings the list to twelve rows.
        server.reset();
        twelveHomeworks();
        pull(list.findViewById(R.id.srl_homework_list), -300);
        waitUntil(() -> rows.getAdapter().getCount() == 12);
    }

    @Test
    public void aFailedUploadOfTheVoiceNoteOrThePictureIsToldAndLeavesTheHomeworkToSendAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        AddHomeWorkActivity add = Robolectric.buildActivity(AddHomeWorkActivity.class).setup().get();
        // The subject is filled asynchronously here, so the test waits for it before recording.
        waitUntil(() -> "语文".equals(shown(add, R.id.tv_add_subject)));
        View speak = add.findViewById(R.id.btn_speak_work);
        press(speak, MotionEvent.ACTION_DOWN);
        Thread.sleep(200);
        press(speak, MotionEvent.ACTION_UP);
        add.findViewById(R.id.sp_chooseclass).performClick();
        AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
        classes.getListView().performItemClick(null, 0, 0);
        classes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "一年级一班".equals(shown(add, R.id.sp_chooseclass)));
        // Breaking the bucket-token endpoint makes the voice note's upload fail before any
        // homework is saved.
        server.override("zktea/sys/getbuckettoken", 500, "down");

        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitForToast("上传失败");
        // After the failure no dialog is left showing, and the screen stays open for another send.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toast record lets the second wait see the new toast instead of the first
        // one.
        ShadowToast.reset();
        ((GridView) add.findViewById(R.id.gv_add_homework)).performItemClick(null, 0, 0);
        pickPicture(add);
        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitForToast("上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        // Neither failed send added a homework, so the store still holds its three seeded ones.
        assertEquals(3, server.store.list("homeworks").length());
    }

    @Test
    public void aPullOnTheDetailBringsTheStudentsWhoFinishedSince() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        EveryDayHomeWorkActivity list = Robolectric.buildActivity(EveryDayHomeWorkActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.nslv_home_work);
        waitUntil(() -> rows.getAdapter() != null);
        // the older homework of the day (語文) carries no date of its own
        assertEquals("", text(rows, 1, R.id.tv_homework_date));
        rows.performItemClick(null, 1, 1);
        Activity detail = start(waitForStarted(list));
        waitUntil(() -> "1".equals(shown(detail, R.id.tv_finish_subject_detail)));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_showaudio).getVisibility());

        // Marking s002 finished on the server after the detail has loaded means only a new fetch
        // can raise the count from 1 to 2.
        server.store.find("homeworks", "homeworkid", "hw01").getJSONArray("finished")
                .put(new JSONObject().put("studentid", "s002").put("rtime", String.valueOf(System.currentTimeMillis())));
        // pulled again while the screen's own refresh at start may still be running (a pull is ignored then);
        // no pull after the answer, so no reply is left to arrive after the test
        waitUntil(() -> {
            if ("2".equals(shown(detail, R.id.tv_finish_subject_detail))) {
                return true;
            }
            pull(detail.findViewById(R.id.srl_homework_detail), 300);
            return false;
        });
        // With both students finished, the unfinished count is "0".
        assertEquals("0", shown(detail, R.id.tv_unfinish_subject_detail));
    }

    @Test
    public void noSubjectNoContentOrNoClassIsRefused() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        AddHomeWorkActivity add = Robolectric.buildActivity(AddHomeWorkActivity.class).setup().get();
        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitForToast("请最少提交一项作业内容！文字，声音，声音");
        writeText(add, "预习第五课");
        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitForToast("请最少选择一个班级");

        // a teacher of two subjects chooses one first
        server.store.find("teachers", "userid", "t003").getJSONArray("teaches")
                .put(new JSONObject().put("subjectid", "2").put("classes", new JSONArray().put("c201")));
        signIn("13800000003", PASSWORD);
        add = Robolectric.buildActivity(AddHomeWorkActivity.class).setup().get();
        writeText(add, "预习第五课");
        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitForToast("请选择科目");
        add.findViewById(R.id.tv_add_subject).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("数学", shown(add, R.id.tv_add_subject));
        add.findViewById(R.id.ll_addwork_complete).performClick();
        waitForToast("请最少选择一个班级");
        assertFalse(add.isFinishing());
        assertEquals(3, server.store.list("homeworks").length());
    }
}
