/*
 * Holds shared tests for the notice families, run by each concrete subclass. A subclass supplies
 * the list screen, the family's path prefix, menu id and push type, the seeded titles, and the row
 * that asks for a confirmation. The fields list and rows are set by openList and must exist before
 * openDetail or a test body uses them. Static helpers start a screen from a captured intent and
 * finish its page load, hand a screen's result back to its caller, type into the open comment
 * dialog, read a row's text and simulate pull gestures, and other test classes reuse several of
 * them. The tests follow seeded server data through the list, detail and reply screens, checking
 * that each change made in a screen comes back in the next server request.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.SchoolNoticeBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notice families share one shape: a list, a detail with like, favourite, confirm-read and comments,
 * and a reply screen for one comment. A subclass names the family's list screen and seed.
 */
public abstract class NoticeFamilyTestCase extends AppTestCase {
    /** the family's list screen */
    abstract Class<? extends SchoolNoticeActivity> listScreen();

    /** the family's path prefix, menu id and push type */
    abstract String[] family();

    /** the seeded titles the head teacher sees, newest first */
    abstract String[] seededTitles();

    /** the row of a notice that asks for a confirmation, and its button's text */
    abstract int confirmRow();

    /**
     * The text the detail's confirm-read button shows before it is tapped; after the tap it is
     * expected to change to the read label.
     */
    abstract String confirmText();

    /**
     * Set by openList; it is null before that call.
     */
    SchoolNoticeActivity list;
    /**
     * The list screen's ListView; a refresh installs a new adapter, so tests compare adapter
     * identity to detect a reload.
     */
    ListView rows;

    void openList() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        list = Robolectric.buildActivity(listScreen()).setup().get();
        rows = (ListView) list.findViewById(R.id.lv_warning_notice);
        // Data arrives asynchronously; this waits only for an adapter to exist, not for a
        // particular count.
        waitUntil(() -> rows.getAdapter() != null);
    }

    /** taps a row of the list and opens the detail it starts, its page loaded */
    Activity openDetail(int row) throws Exception {
        // performItemClick with a null view fires the list's item listener; the detail is then
        // built from the intent the list started.
        rows.performItemClick(null, row, row);
        return start(waitForStarted(list));
    }

    static Activity start(Intent intent) throws Exception {
        // Loads the class named in the intent reflectively, so one helper builds every detail and
        // reply screen.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        WebView page = activity.findViewById(R.id.tv_safe_notice_detail_content);
        // The shadow WebView never finishes a load on its own, so the screen's client is told that
        // the last requested URL finished; screens without this WebView skip the step.
        if (page != null) {
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        }
        return activity;
    }

    /** leaves a screen with its back key and hands its result to the screen that started it */
    static void back(Activity screen, Activity caller, Intent started) {
        screen.onBackPressed();
        // The screen's result code and data are delivered by hand against the original intent,
        // which is how the caller sees what changed in the screen.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** types into the comment box that is open and sends */
    static void send(String text) {
        // The comment box is the most recently shown dialog, so its show button must have been
        // tapped first.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_safe_notice_detail)).setText(text);
        box.findViewById(R.id.tv_safe_notice_detail_send).performClick();
    }

    static String text(ListView list, int row, int id) {
        // Asks the adapter for a fresh row view at the position instead of reading an on-screen
        // child, so rows outside the visible area can be read too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** a pull down (dy > 0, refresh) or, scrolled to the end, up (load more) on a refresh layout */
    static void pull(View layout, int dy) {
        ((ViewGroup) layout).getChildAt(0).scrollTo(0, dy > 0 ? 0 : 100000);
        long t = SystemClock.uptimeMillis();
        // The gesture is down, move by dy and up, at x 100 starting from y 400, 50 ms apart; for
        // example, dy 300 drags to y 700 and dy -300 drags to y 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** a load-more in a detail whose comment list `path` now answers with one comment, which the detail shows */
    static void loadMoreComments(Activity detail, String path) throws Exception {
        // Makes the comment-list path answer with the single comment c11, so after the pull up the
        // list is expected to hold exactly that one row.
        server.override(path, 200, new JSONObject().put("status", 1).put("msg", "").put("data",
                new JSONArray().put(new JSONObject().put("comment_id", "c11").put("commentname", "李明").put("headImg", "")
                        .put("content", "第11条").put("c_time", "1508000000011").put("replynum", "0").put("likenum", "0"))));
        pull(detail.findViewById(R.id.srl_parent_detail), -300);
        ListView comments = detail.findViewById(R.id.lv_safe_notice_detail_comment);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("第11条", text(comments, 0, R.id.tv_item_safe_notice_content));
    }

    @Test
    public void theListShowsTheSeededNoticesClearsTheBadgeAndRefreshesOnAPush() throws Exception {
        openList();

        String[] titles = seededTitles();
        // Rows follow seededTitles in order, newest first.
        assertEquals(titles.length, rows.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows, i, R.id.textView_warning_title));
        }
        View row = rows.getAdapter().getView(confirmRow(), null, rows);
        // The row of the notice that asks for a confirmation shows the receipt icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_huizhi).getVisibility());
        // The server clears the badge kept under user t001 and this family's menu id once the list
        // has loaded.
        waitUntil(() -> server.store.badgeCleared.containsKey("t001/" + family()[1]));

        // Adds a notice stamped with the current time to the store, then broadcasts the app's push
        // action with this family's type; the list is expected to reload and show the new notice
        // first.
        server.store.list(family()[0]).put(new JSONObject().put("msgid", "new1").put("title", "新通知")
                .put("senddeptname", "教务处").put("ctime", String.valueOf(System.currentTimeMillis())).put("content", "新"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brileno.ubisyssafety.RECEIVED_ACTION")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + family()[2] + "\"}"));
        waitUntil(() -> rows.getAdapter().getCount() == titles.length + 1);
        assertEquals("新通知", text(rows, 0, R.id.textView_warning_title));
    }

    @Test
    public void confirmingLikingAndFavouritingComeBackToTheListAndTheNextRequests() throws Exception {
        openList();
        Activity detail = openDetail(confirmRow());
        Intent started = detail.getIntent();

        TextView read = detail.findViewById(R.id.btn_ensure_read);
        assertEquals(confirmText(), read.getText().toString());
        read.performClick();
        assertEquals("已阅读", read.getText().toString());
        TextView like = detail.findViewById(R.id.btn_safe_notice_detail_like);
        like.performClick();
        waitForToast("点赞成功");
        // The like count is shown after a tab character.
        assertEquals("\t1", like.getText().toString());
        detail.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("收藏成功");

        back(detail, list, started);
        SchoolNoticeBean.DataBean notice = (SchoolNoticeBean.DataBean) rows.getAdapter().getItem(confirmRow());
        // Once the result is back, the list's item carries like count 1, liked, favourited, and
        // confirm state 2.
        assertEquals("1 1 1 2", notice.getLikenum() + " " + notice.getIsliked() + " " + notice.getIffav() + " " + notice.getIsconfirm());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(confirmRow(), null, rows).findViewById(R.id.iv_huizhi).getVisibility());

        // The adapter taken before the pull lets the wait detect the refreshed one; the same four
        // values coming back show the server kept the changes.
        ListAdapter shown = rows.getAdapter();
        pull(list.findViewById(R.id.srl_warning_notice), 300);
        waitUntil(() -> rows.getAdapter() != shown);
        notice = (SchoolNoticeBean.DataBean) rows.getAdapter().getItem(confirmRow());
        assertEquals("1 1 1 2", notice.getLikenum() + " " + notice.getIsliked() + " " + notice.getIffav() + " " + notice.getIsconfirm());

        // opened again from the favourites: the like state comes from info/getfavdetail
        Activity fromFavourites = start(new Intent(list, detail.getClass())
                .putExtra("collect", true).putExtra("tittle", notice.getTitle()).putExtra("msgid", notice.getMsgid())
                .putExtra("url", notice.getUrl()).putExtra("iscollect", "1"));
        TextView likeAgain = fromFavourites.findViewById(R.id.btn_safe_notice_detail_like);
        // On the favourites path the like count is shown without the tab prefix.
        waitUntil(() -> "1".equals(likeAgain.getText().toString()));
    }

    @Test
    public void commentingReplyingAndLikingACommentShowInTheScreensAndTheNextRequests() throws Exception {
        openList();
        Activity detail = openDetail(0);
        ListView comments = detail.findViewById(R.id.lv_safe_notice_detail_comment);

        detail.findViewById(R.id.tv_safe_notice_detail_show).performClick();
        // Whitespace-only text is refused with a toast before the real comment is sent.
        send("  ");
        waitForToast("评论不能为空");
        send("请各班按时上报 100%");
        waitForToast("评论成功");
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("王芳", text(comments, 0, R.id.tv_item_safe_notice_name));
        assertEquals("请各班按时上报 100%", text(comments, 0, R.id.tv_item_safe_notice_content));
        // With no replies, the row's reply label has no count; after one reply it carries the 1.
        assertEquals("·回复", text(comments, 0, R.id.tv_item_safe_notice_conum));

        comments.performItemClick(null, 0, 0);
        // Tapping the comment starts the reply screen; its intent is kept so the result can be
        // handed back later.
        Intent started = waitForStarted(detail);
        Activity reply = start(started);
        TextView likers = reply.findViewById(R.id.tv_notice_like_num);
        // The likers line starts at zero and reads one after the like toast.
        waitUntil(() -> "0人赞过".equals(likers.getText().toString()));
        reply.findViewById(R.id.iv_item_safe_notice_prize1).performClick();
        waitForToast("点赞成功");
        waitUntil(() -> "1人赞过".equals(likers.getText().toString()));
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        send("收到");
        waitForToast("回复成功");
        ListView replies = reply.findViewById(R.id.lv_item_safe_notice);
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("收到", text(replies, 0, R.id.tv_item_safe_notice_content));
        reply.findViewById(R.id.iv_safe_notice_detail_collection1).performClick();
        waitForToast("收藏成功");

        back(reply, detail, started);
        assertEquals(".1回复", text(comments, 0, R.id.tv_item_safe_notice_conum));
        // favourited in the reply screen: the detail's button still takes it back
        View collection = detail.findViewById(R.id.iv_safe_notice_detail_collection);
        // Even though the reply screen made the favourite, the detail's favourite button stays
        // enabled, and tapping it removes the favourite.
        assertTrue(collection.isEnabled());
        collection.performClick();
        waitForToast("取消收藏成功");

        ListAdapter shown = comments.getAdapter();
        pull(detail.findViewById(R.id.srl_parent_detail), 300);
        waitUntil(() -> comments.getAdapter() != shown);
        // After the refresh, the server's copy carries the comment's like and its reply.
        assertEquals("1", text(comments, 0, R.id.tv_item_safe_notice_likenum));
        assertEquals(".1回复", text(comments, 0, R.id.tv_item_safe_notice_conum));
    }

    @Test
    public void aCommentPostedAfterLoadingMoreShowsOnTheFirstPageAgain() throws Exception {
        openList();
        JSONArray seeded = new JSONArray();
        // Seeds eleven comments, c1 to c11, from another teacher with increasing timestamps: one
        // more than the ten the first page shows, so a load-more brings the eleventh.
        for (int i = 1; i <= 11; i++) {
            seeded.put(new JSONObject().put("comment_id", "c" + i).put("userid", "t002").put("content", "第" + i + "条")
                    .put("c_time", String.valueOf(1508000000000L + i)));
        }
        String msgid = ((SchoolNoticeBean.DataBean) rows.getAdapter().getItem(0)).getMsgid();
        // Seeded on the first notice's stored record before the detail opens, so the detail's
        // first request already sees them.
        server.store.find(family()[0], "msgid", msgid).put("comments", seeded);
        Activity detail = openDetail(0);
        ListView comments = detail.findViewById(R.id.lv_safe_notice_detail_comment);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 10);
        pull(detail.findViewById(R.id.srl_parent_detail), -300);
        waitUntil(() -> comments.getAdapter().getCount() == 11);

        detail.findViewById(R.id.tv_safe_notice_detail_show).performClick();
        send("新评论");
        waitForToast("评论成功");
        waitUntil(() -> "新评论".equals(text(comments, 0, R.id.tv_item_safe_notice_content)));
        // After posting, the list returns to the first page: the new comment is first, and the
        // count is ten rather than twelve.
        assertEquals(10, comments.getAdapter().getCount());
    }
}
