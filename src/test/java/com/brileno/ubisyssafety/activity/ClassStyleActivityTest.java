/*
 * Tests the class feed screen in Robolectric, checking each action against both the list and the
 * server store's "classshows" records: publishing, liking, commenting, replying, deleting, paging
 * and failed refreshes. The helpers share the feed and rows fields. Each test first calls openFeed
 * or openFeedDirectly, which sets both fields, and only then uses row, text or waitForRows. The
 * adapter puts a header at position 0, so post n sits at adapter position n + 1. Popup lookups
 * always go to the most recently shown PopupWindow, so send and popup act on whichever popup
 * opened last.
 */
package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.domain.ClassStyleBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.pull;
import static com.brileno.ubisyssafety.fragment.ContactsFragmentTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassStyleActivityTest extends AppTestCase {

    /**
     * The feed activity built by openFeed or openFeedDirectly; null until one of them runs.
     */
    private ClassStyleActivity feed;
    /**
     * The feed's list, whose adapter holds the header followed by one row per post.
     */
    private ListView rows;

    /** signs in as the head teacher of 一年级一班 and opens its feed from the class list (menu 106) */
    private void openFeed() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        Activity classes = Robolectric.buildActivity(ClassSelectActivity.class).setup().get();
        final ListView list = classes.findViewById(R.id.nsl_class_select);
        // The head teacher's class list must hold both classes before its first row is tapped.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tap(list, 0);
        // Tapping the class starts the feed activity; the started intent is reused so the feed
        // receives the same extras as in the app.
        Intent intent = waitForStarted(classes);
        assertEquals(ClassStyleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c101", intent.getStringExtra("classId"));
        feed = Robolectric.buildActivity(ClassStyleActivity.class, intent).setup().get();
        rows = (ListView) feed.findViewById(R.id.nslv_style_list);
        // The seeded class has two posts, so the adapter must reach three entries.
        waitForRows(2);
    }

    /** signs in as the head teacher and opens 一年级一班's feed directly, its first page holding `posts` posts */
    private void openFeedDirectly(int posts) throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // These extras stand in for the ones ClassSelectActivity would send, so the class list
        // step is skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassStyleActivity.class)
                .putExtra("classId", "c101").putExtra("schoolId", "sc01").putExtra("className", "一年级一班").putExtra("classPic", "");
        feed = Robolectric.buildActivity(ClassStyleActivity.class, intent).setup().get();
        rows = (ListView) feed.findViewById(R.id.nslv_style_list);
        waitForRows(posts);
    }

    private void waitForRows(int count) throws Exception {
        // For example, waitForRows(2) waits for an adapter count of 3.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count + 1); // + the header
    }

    /** the row of the n-th post (after the header) */
    private View row(int post) {
        // No view is offered for reuse, so each call builds the row from the adapter's current
        // item; a row taken before a refresh does not show the refresh.
        return rows.getAdapter().getView(post + 1, null, rows);
    }

    private String text(int post, int id) {
        return ((TextView) row(post).findViewById(id)).getText().toString();
    }

    private static View popup(int id) {
        // Asks the application shadow rather than an activity, so it returns the last popup shown
        // anywhere in the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** types into the comment box that is open and sends */
    private static void send(String text) {
        ((EditText) popup(R.id.et_fragment_for_class_style)).setText(text);
        // Looks the popup up again; it is the same latest popup that holds the text box.
        popup(R.id.btn_fragment_for_class_style).performClick();
    }

    @Test
    public void aPostWithAPictureIsPublishedAndShownInTheFeed() throws Exception {
        // pickPicture needs storage permission granted before it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFeed();
        assertEquals("李强", text(0, R.id.tv_item_class_style_name));
        assertEquals("一年级一班第一次升旗仪式。", text(1, R.id.tv_item_class_style_content));

        feed.findViewById(R.id.btn_menu_baseTitle).performClick();
        // The menu button's click opens picture picking; only after a picture is chosen does the
        // feed start the add screen.
        byte[] picture = pickPicture(feed);

        Intent intent = waitForStarted(feed);
        assertEquals(AddClassStyleActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddClassStyleActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_add_class_style)).setText("春游照片");
        // The title bar's text button publishes the post.
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("发布成功");
        assertTrue(add.isFinishing());

        // A positive pull distance refreshes the feed from the first page.
        pull(feed.findViewById(R.id.srl_style_list), 300);
        waitForRows(3);
        assertEquals("春游照片", text(0, R.id.tv_item_class_style_content));
        // The newly published record is read from the store to get the URL its picture was
        // uploaded to.
        String url = server.store.each("classshows").get(3).getJSONArray("pics").getString(0);
        assertTrue(url.startsWith(BaseParams.QINIUHOST));
        // Files are stored under the URL with the upload host prefix removed, so the prefix is cut
        // before comparing bytes.
        assertArrayEquals(picture, server.store.files.get(url.substring(BaseParams.QINIUHOST.length())));

        GridView pictures = row(0).findViewById(R.id.gv_item_class_style);
        // Tapping the first picture of the new post must open the pager with that post's picture
        // URLs.
        pictures.performItemClick(null, 0, 0);
        Intent viewer = waitForStarted(feed);
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(url), viewer.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void likeCommentAndReplyGoToTheTappedPostAndTheFeedShowsThem() throws Exception {
        openFeed();
        // the "more" popup of the first post is opened and closed first: the second's must not act on it
        row(0).findViewById(R.id.iv_for_popupwin).performClick();
        // The first post's popup is dismissed before the second post's popup opens, so the latest
        // popup belongs to row 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        row(1).findViewById(R.id.iv_for_popupwin).performClick();
        popup(R.id.tv_like_people).performClick();
        waitForToast("点赞成功");
        row(1).findViewById(R.id.iv_for_popupwin).performClick();
        // Once the post is liked, the like entry in a freshly opened popup is disabled.
        assertFalse(popup(R.id.tv_like_people).isEnabled());
        popup(R.id.tv_talk_content).performClick();
        send("很有意义");
        waitForToast("评论成功");

        JSONObject own = server.store.find("classshows", "msgid", "cs02");
        // The signed-in head teacher's like (t001) is stored on cs02 only; cs01 keeps just the
        // seeded like from t002.
        assertEquals("[\"t001\"]", own.getJSONArray("likes").toString());
        assertEquals("很有意义", own.getJSONArray("comments").getJSONObject(0).getString("content"));
        assertEquals("[\"t002\"]", server.store.find("classshows", "msgid", "cs01").getJSONArray("likes").toString());

        // a reply to 李强's comment on the first post
        ListView comments = row(0).findViewById(R.id.lv_item_class_style);
        // Tapping the first comment opens the reply box addressed to that comment's author.
        comments.performItemClick(null, 0, 0);
        assertEquals("回复李强", ((EditText) popup(R.id.et_fragment_for_class_style)).getHint().toString());
        send("一起加油");
        waitForToast("回复成功");
        JSONArray thread = server.store.find("classshows", "msgid", "cs01").getJSONArray("comments");
        // The reply is stored as the second comment of cs01 and aimed at the first comment's
        // author, t002.
        assertEquals("t002", thread.getJSONObject(1).getString("touid"));

        // The names of likers and the reply appear only after a refresh, so the rows are rebuilt
        // from the new data.
        pull(feed.findViewById(R.id.srl_style_list), 300);
        waitForRows(2);
        // Liker names are joined with a trailing comma, so a single liker reads "李强,".
        assertEquals("李强,", text(0, R.id.tv_item_class_style_likePeoples));
        comments = row(0).findViewById(R.id.lv_item_class_style);
        // Reply rows read "author 回复 addressee:content".
        assertEquals("王芳 回复 李强:一起加油", ((TextView) comments.getAdapter().getView(1, null, comments)).getText().toString());
        assertEquals("王芳,", text(1, R.id.tv_item_class_style_likePeoples));

        // one's own comment can't be replied to
        ((ListView) row(1).findViewById(R.id.lv_item_class_style)).performItemClick(null, 0, 0);
        waitForToast("不能回复自己的评论内容");
    }

    @Test
    public void onlyOnesOwnPostCanBeDeleted() throws Exception {
        openFeed();
        // The delete button shows only on the signed-in teacher's own post, here cs02 in row 1.
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_class_style_delete).getVisibility());
        View delete = row(1).findViewById(R.id.btn_class_style_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // Deleting asks for confirmation in a dialog, and bt_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        waitForToast("删除成功");
        waitForRows(1);
        assertEquals(null, server.store.find("classshows", "msgid", "cs02"));
    }

    @Test
    public void aPullUpLoadsTheNextPage() throws Exception {
        // Adds ten more posts to class c101 by t002, each with a larger createtime than the one
        // before.
        for (int i = 0; i < 10; i++) {
            server.store.list("classshows").put(new JSONObject().put("msgid", "p" + i).put("classid", "c101")
                    .put("teacherid", "t002").put("content", "第" + i + "条").put("createtime", 1794000000000L + i)
                    .put("pics", new JSONArray()).put("likes", new JSONArray()).put("comments", new JSONArray()));
        }
        // With ten extra posts, the first page holds ten posts, which shows the page size.
        openFeedDirectly(10);
        // A negative pull distance loads the next page; both seeded posts come after the ten new
        // ones, giving twelve rows.
        pull(feed.findViewById(R.id.srl_style_list), -300);
        waitForRows(12);
        // The seeded flag-raising post is last, at post index 11.
        assertEquals("一年级一班第一次升旗仪式。", text(11, R.id.tv_item_class_style_content));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPostsLikesAndComments() throws Exception {
        // cs04 copies cs01's first comment, so it has a comment but no likes.
        JSONObject commented = server.store.find("classshows", "msgid", "cs01").getJSONArray("comments").getJSONObject(0);
        server.store.list("classshows").put(new JSONObject().put("msgid", "cs04").put("classid", "c101").put("teacherid", "t002")
                .put("content", "只有评论").put("createtime", 1794000000000L).put("pics", new JSONArray())
                .put("likes", new JSONArray()).put("comments", new JSONArray().put(commented)));
        openFeedDirectly(3);
        // the row of cs01 (liked and commented) is reused for cs04 (commented only), then for cs02 (neither)
        View reused = row(1);
        rows.getAdapter().getView(1, reused, rows);
        assertEquals(View.GONE, reused.findViewById(R.id.tv_item_class_style_likePeoples).getVisibility());
        rows.getAdapter().getView(3, reused, rows);
        assertEquals(View.GONE, reused.findViewById(R.id.ll_item_class_style_common).getVisibility());
    }

    @Test
    public void aFailedRefreshLeavesTheListInStepWithItsAdapter() throws Exception {
        openFeed();
        // The feed request now answers 500 with the body "down".
        server.override("zktea/class/getclassshow", 500, "down");
        pull(feed.findViewById(R.id.srl_style_list), 300);
        waitForToast("暂无数据...");
        // The cleared list leaves only the header as a child view.
        waitUntil(() -> rows.getChildCount() == 1); // the header: no rows left of the cleared list
    }

    @Test
    public void aLikeOfAPostDeletedMeanwhileShowsTheServersMessage() throws Exception {
        openFeed();
        // Removes cs02 from the store while the feed still shows it, so the like request targets a
        // missing post.
        server.store.list("classshows").remove(1); // cs02
        row(1).findViewById(R.id.iv_for_popupwin).performClick();
        popup(R.id.tv_like_people).performClick();
        waitForToast("该条班级风采不存在");
        // The failed like leaves the post's iflike at "0"; adapter item 2 is post 1.
        assertEquals("0", ((ClassStyleBean.ListBean) rows.getAdapter().getItem(2)).getIflike());
    }

    @Test
    public void aTextOnlyPostNeedsText() throws Exception {
        openFeed();
        // A long click on the menu button starts the add screen with no pictures selected.
        feed.findViewById(R.id.btn_menu_baseTitle).performLongClick();
        Intent intent = waitForStarted(feed);
        assertEquals(0, intent.getStringArrayListExtra("selectedphoto").size());
        Activity add = Robolectric.buildActivity(AddClassStyleActivity.class, intent).setup().get();
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("内容不能为空");
        // Without text, the add screen stays open.
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_add_class_style)).setText("明天开家长会");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("发布成功");
        // The text-only post is stored with only its text as content.
        assertEquals("明天开家长会", server.store.each("classshows").get(3).getString("content"));
    }
}
