package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.SchoolNoticeBean;
import com.brileno.ubisyssafety.fragment.ClassNoticeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import schoolserver.SchoolServer;

import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.back;
import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.pull;
import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.send;
import static com.brileno.ubisyssafety.activity.NoticeFamilyTestCase.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassNoticesActivityTest extends AppTestCase {
    private ClassNoticesActivity list;
    private ListView rows;

    private void openList(String phone) throws Exception {
        signIn(phone, PASSWORD);
        list = Robolectric.buildActivity(ClassNoticesActivity.class).setup().get();
        rows = (ListView) list.findViewById(R.id.lv_warning_notice);
        // The adapter is set once the first list reply has arrived.
        waitUntil(() -> rows.getAdapter() != null);
    }

    /** the publish screen, opened with the title bar's button */
    private AddClassNoticeActivity openAdd() throws Exception {
        // The title bar's button is the publish entry. A teacher who heads no class does not see
        // it.
        list.findViewById(R.id.btn_menu_baseTitle).performClick();
        return Robolectric.buildActivity(AddClassNoticeActivity.class, waitForStarted(list)).setup().get();
    }

    /** starts a screen the way `from` started it; the class-notice detail hands on to the screen that shows it */
    private static Activity start(Activity from, Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The class-notice detail only hands on to another screen, so the recursion follows it
        // until it reaches a screen that is not the detail.
        return screen instanceof ClassNoticeDetailActivity ? start(screen, waitForStarted(screen)) : screen;
    }

    /** picks a picture from the gallery in the publish screen */
    private static byte[] pickPicture(AddClassNoticeActivity add) throws Exception {
        GridView grid = (GridView) add.findViewById(R.id.gv_add_classnotice);
        // The last cell of the grid is the add cell. With no picture the count is 1 and the add
        // cell is 0; after one picture it is cell 1.
        int addCell = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, addCell, addCell);
        return AppTestCase.pickPicture(add);
    }

    @Test
    public void aNoticePublishedWithAPictureShowsInTheListAndInItsDetail() throws Exception {
        // Granted up front so picking a picture is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openList(HEAD_TEACHER_PHONE);
        assertEquals(2, rows.getAdapter().getCount());
        // Opening the list clears badge 111 for user t001.
        waitUntil(() -> server.store.badgeCleared.containsKey("t001/111"));
        AddClassNoticeActivity add = openAdd();
        Intent addIntent = add.getIntent();
        assertEquals("c101", addIntent.getStringExtra("classIds"));

        byte[] picture = pickPicture(add);
        GridView grid = (GridView) add.findViewById(R.id.gv_add_classnotice);
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 0 is now the picked picture; tapping it opens the image pager.
        grid.performItemClick(null, 0, 0);
        assertEquals(ImagePagerActivity.class.getName(), waitForStarted(add).getComponent().getClassName());
        ((EditText) add.findViewById(R.id.et_title_add_class_notice)).setText("运动会照片");
        ((EditText) add.findViewById(R.id.et_content_add_class_notice)).setText("我班获得团体第一名 100%");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("发布成功");
        assertTrue(add.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The result is handed back by hand from the finished publish screen to the list.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("运动会照片", text(rows, 0, R.id.textView_warning_title));

        rows.performItemClick(null, 0, 0);
        Activity detail = start(list, waitForStarted(list));
        assertEquals("运动会照片", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The detail shows the content after two tabs.
        assertEquals("\t\t我班获得团体第一名 100%", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("一年级一班", ((TextView) detail.findViewById(R.id.tv_releas)).getText().toString());
        GridView pictures = detail.findViewById(R.id.gv_class_notice);
        assertEquals(1, pictures.getAdapter().getCount());
        String url = (String) pictures.getAdapter().getItem(0);
        // The picture's url is QINIUHOST followed by the stored key. Removing the prefix gives the
        // key under which the server holds the uploaded bytes.
        assertArrayEquals(picture, server.store.files.get(url.substring(BaseParams.QINIUHOST.length())));
        pictures.performItemClick(null, 0, 0);
        Intent browser = waitForStarted(detail);
        assertEquals(PhotoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(url, browser.getStringExtra("curImageUrl"));
    }

    @Test
    public void aPictureIsRemovedByALongPressAnEmptyTitleOrTextIsRefusedAndAFailedSendIsToasted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openList(HEAD_TEACHER_PHONE);
        AddClassNoticeActivity add = openAdd();
        pickPicture(add);
        GridView grid = (GridView) add.findViewById(R.id.gv_add_classnotice);
        // The long press is sent straight to the listener, and the dialog's positive button
        // confirms the removal.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 1);

        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        // The title is checked before the content, so an empty title is refused first.
        waitForToast("通知标题不能为空！");
        ((EditText) add.findViewById(R.id.et_title_add_class_notice)).setText("通知");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("通知内容不能为空！");

        // a failed publish, then a failed upload of a picture: the dialog goes and the screen stays
        ((EditText) add.findViewById(R.id.et_content_add_class_notice)).setText("明天放假");
        // The publish request fails with no picture attached.
        server.override("zktea/nclass/editclassinfo", 500, "down");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("网络不可用，请检查网络设置");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickPicture(add);
        // With a picture attached, the upload fails before publishing, at the token request.
        server.override("zktea/sys/getbuckettoken", 500, "down");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();
        waitForToast("图片上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        // Neither failed send stored a notice, so the server holds only the seeded notices.
        assertEquals(4, server.store.list("nclass").length());
    }

    @Test
    public void likesCommentsRepliesAndTheFavouriteComeBackToTheScreens() throws Exception {
        openList(HEAD_TEACHER_PHONE);
        rows.performItemClick(null, 0, 0);
        Intent started = waitForStarted(list);
        Activity detail = start(list, started);
        assertEquals("一年级一班期中家长会", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        TextView like = detail.findViewById(R.id.btn_safe_notice_detail_like);
        like.performClick();
        waitForToast("点赞成功");
        assertEquals("\t1", like.getText().toString());
        detail.findViewById(R.id.tv_safe_notice_detail_show).performClick();
        send("收到");
        waitForToast("评论成功");
        ListView comments = detail.findViewById(R.id.lv_safe_notice_detail_comment);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("收到", text(comments, 0, R.id.tv_item_safe_notice_content));

        comments.performItemClick(null, 0, 0);
        Intent replyIntent = waitForStarted(detail);
        Activity reply = start(detail, replyIntent);
        TextView likers = reply.findViewById(R.id.tv_notice_like_num);
        reply.findViewById(R.id.iv_item_safe_notice_prize1).performClick();
        waitForToast("点赞成功");
        waitUntil(() -> "1人赞过".equals(likers.getText().toString()));
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        send("好的");
        waitForToast("回复成功");
        ListView replies = reply.findViewById(R.id.lv_item_safe_notice);
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        back(reply, detail, replyIntent);
        assertEquals(".1回复", text(comments, 0, R.id.tv_item_safe_notice_conum));

        detail.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("收藏成功");
        back(detail, list, started);
        SchoolNoticeBean.DataBean notice = (SchoolNoticeBean.DataBean) rows.getAdapter().getItem(0);
        // The list's row took the like from the detail: likenum 1 and isliked 1.
        assertEquals("1 1", notice.getLikenum() + " " + notice.getIsliked());

        // opened again from my favourites and from a push: only the msgid is known
        MyCollectionAct favourites = Robolectric.buildActivity(MyCollectionAct.class).setup().get();
        RecyclerView favouriteRows = (RecyclerView) favourites.findViewById(R.id.rv_my_collection);
        // The only favourite is the one made a few steps above.
        waitUntil(() -> favouriteRows.getChildCount() == 1);
        ArticleFamilyTestCase.touch(favouriteRows, 0, 100, 100);
        Activity fromFavourites = start(favourites, waitForStarted(favourites));
        assertEquals("\t\t家长会定于周六上午9点在本班教室召开，请家长准时参加。",
                ((TextView) fromFavourites.findViewById(R.id.tv_content)).getText().toString());
        fromFavourites.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("取消收藏成功");
        // A push opens the detail with only the JPush extra JSON, which carries type, msgid and
        // title.
        Activity fromPush = start(list, new Intent(list, ClassNoticeDetailActivity.class).putExtra("from", "jiguang")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"classnotice\",\"msgid\":\"c01\",\"title\":\"周五春游安排\"}"));
        assertEquals("周五春游安排", ((TextView) fromPush.findViewById(R.id.title)).getText().toString());
    }

    /** signs in and opens the reply screen of a comment on article `msgid` of family `prefix`, with `replies` replies */
    static <T extends Activity> T openReplies(Class<T> screen, String prefix, String msgid, int replies) throws Exception {
        JSONArray thread = new JSONArray();
        // Replies are numbered from 第1条, and their c_time grows by 1 ms each after the comment's
        // own time.
        for (int i = 1; i <= replies; i++) {
            thread.put(new JSONObject().put("userid", "t002").put("content", "第" + i + "条").put("c_time", String.valueOf(1508000000000L + i)));
        }
        // The article's comments are replaced by a single comment cm1 that holds the thread.
        server.store.find(prefix, "msgid", msgid).put("comments", new JSONArray().put(new JSONObject().put("comment_id", "cm1")
                .put("userid", "t002").put("content", "评论").put("c_time", "1508000000000").put("replies", thread)));
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        return Robolectric.buildActivity(screen, new Intent().putExtra("commentid", "cm1").putExtra("msgid", msgid)
                .putExtra("time", "1508000000000").putExtra("username", "王芳").putExtra("iscollect", "0")).setup().get();
    }

    @Test
    public void aReplyPostedAfterLoadingMoreShowsTheFirstPageAgainAndAFailedReloadShowsItsMessage() throws Exception {
        ClassNoticeCommentActivity reply = openReplies(ClassNoticeCommentActivity.class, "nclass", "c01", 11);
        ListView replies = (ListView) reply.findViewById(R.id.lv_item_safe_notice);
        // 11 replies give a first page of 10, and loading more brings all 11.
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 10);
        NoticeFamilyTestCase.pull(reply.findViewById(R.id.srl_reply_comment), -300);
        waitUntil(() -> replies.getAdapter().getCount() == 11);
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        send("收到");
        waitForToast("回复成功");
        // After a reply the list reloads its first page, with 第1条 in row 0.
        waitUntil(() -> replies.getAdapter().getCount() == 10 && "第1条".equals(text(replies, 0, R.id.tv_item_safe_notice_content)));

        // The reload that follows the reply is refused, and its message is toasted.
        server.override("zktea/nclass/getreply", 200, SchoolServer.fail("拒绝"));
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        send("好的");
        waitForToast("拒绝");
    }

    @Test
    public void aLoadMoreOfTheFavouritesAfterARefusedFirstRefreshShowsThePageAndADetailThatFailedLeavesIt() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        server.override("zktea/info/getfavorite", 200, SchoolServer.fail("拒绝"));
        MyCollectionAct favourites = Robolectric.buildActivity(MyCollectionAct.class).setup().get();
        waitForToast("拒绝");
        // The second answer holds one class-notice favourite (typecode 04).
        server.override("zktea/info/getfavorite", 200, new JSONObject().put("status", "1").put("msg", "").put("data", new JSONArray()
                .put(new JSONObject().put("favoriteid", "f11").put("typecode", "04").put("msgid", "c01").put("title", "周五春游安排")
                        .put("url", "about:blank").put("ctime", "1507856400000").put("iffav", "1"))));
        NoticeFamilyTestCase.pull(favourites.findViewById(R.id.srl_my_collect), -300);
        RecyclerView rows = (RecyclerView) favourites.findViewById(R.id.rv_my_collection);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        // the notice is gone meanwhile: its detail closes with the server's message and no result
        server.override("zktea/nclass/getinfodetail", 200, SchoolServer.fail("通知不存在"));
        ArticleFamilyTestCase.touch(rows, 0, 100, 100);
        Intent opened = waitForStarted(favourites);
        Activity detail = Robolectric.buildActivity(ClassNoticeDetailActivity.class, opened).setup().get();
        waitForToast("通知不存在");
        assertTrue(detail.isFinishing());
        // The detail finished with RESULT_CANCELED and no data, so the favourites list keeps its
        // row.
        shadowOf(favourites).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aCommentPostedAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
        openList(HEAD_TEACHER_PHONE);
        JSONArray seeded = new JSONArray();
        for (int i = 1; i <= 11; i++) {
            seeded.put(new JSONObject().put("comment_id", "c02-" + i).put("userid", "t002").put("content", "第" + i + "条")
                    .put("c_time", String.valueOf(1508806000000L + i)));
        }
        // 11 seeded comments give a first page of 10.
        server.store.find("nclass", "msgid", "c02").put("comments", seeded);
        rows.performItemClick(null, 0, 0);
        Activity detail = start(list, waitForStarted(list));
        ListView comments = detail.findViewById(R.id.lv_safe_notice_detail_comment);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 10);
        pull(detail.findViewById(R.id.srl_parent_detail), -300);
        waitUntil(() -> comments.getAdapter().getCount() == 11);

        detail.findViewById(R.id.tv_safe_notice_detail_show).performClick();
        send("收到");
        waitForToast("评论成功");
        // After posting, the list reloads its first page with the new comment on top, back to 10
        // rows.
        waitUntil(() -> "收到".equals(text(comments, 0, R.id.tv_item_safe_notice_content)));
        assertEquals(10, comments.getAdapter().getCount());
    }

    @Test
    public void aNoticeGoneFromTheServerIsToastedAndTheListTakesTheEmptyResult() throws Exception {
        openList(HEAD_TEACHER_PHONE);
        // The notice shown first in the list is removed from the server.
        server.store.list("nclass").remove(1);
        rows.performItemClick(null, 0, 0);
        Intent started = waitForStarted(list);
        Activity detail = Robolectric.buildActivity(ClassNoticeDetailActivity.class, started).setup().get();
        waitForToast("通知不存在");
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
        // An empty cancelled result leaves the row's like count at its seeded 0.
        assertEquals("0", ((SchoolNoticeBean.DataBean) rows.getAdapter().getItem(0)).getLikenum());
    }

    /** ClassNoticeFragment, a page of one class's notices (info/getinfos) */
    @Test
    public void aClassNoticePageListsItsNoticeOnceAndAFailedPullCanBeTriedAgain() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        JSONObject notice = new JSONObject().put("msgid", "c01").put("title", "周五春游安排").put("deptid", "c101")
                .put("senddeptname", "一年级一班").put("url", "").put("ctime", "1709520000000").put("typecode", "classnotice")
                .put("isconfirm", "0").put("clicknum", "0").put("likenum", "0").put("isliked", "0");
        String path = "zktea/info/getinfos";
        server.override(path, 200, SchoolServer.ok().put("data", new JSONArray().put(notice)));
        ClassNoticeFragment page = new ClassNoticeFragment();
        Bundle args = new Bundle();
        args.putString("classId", "c101");
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView rows = page.getView().findViewById(R.id.lv_class_notice);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals("周五春游安排", text(rows, 0, R.id.textView_warning_title));
        rows.performItemClick(null, 0, 0);
        assertEquals("c01", waitForStarted(host).getStringExtra("msgid"));

        View layout = page.getView().findViewById(R.id.srl_class_notice);
        server.override(path, 500, "down");
        NoticeFamilyTestCase.pull(layout, -300);
        // A failed request toasts "错误" and leaves the row already shown.
        waitForToast("错误");
        assertEquals(1, rows.getAdapter().getCount());
        server.override(path, 200, SchoolServer.fail("拒绝"));
        NoticeFamilyTestCase.pull(layout, -300);
        waitForToast("拒绝");
        server.override(path, 200, SchoolServer.ok().put("data", new JSONArray().put(notice)));
        NoticeFamilyTestCase.pull(layout, -300);
        waitUntil(() -> rows.getAdapter().getCount() == 2);

        // opened again: the cached first page, laid out after the refresh emptied it, then the reply
        ClassNoticeFragment again = new ClassNoticeFragment();
        again.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        ListView rowsAgain = again.getView().findViewById(R.id.lv_class_notice);
        rowsAgain.layout(0, 0, 480, 800);
        waitUntil(() -> rowsAgain.getAdapter().getCount() == 1);
    }

    @Test
    public void aTeacherWhoHeadsNoClassSeesTheNoticesOfAllItsClassesAndCannotPublish() throws Exception {
        openList(TEACHER_PHONE);
        assertEquals(View.GONE, list.findViewById(R.id.btn_menu_baseTitle).getVisibility());
        // A teacher who heads no class sees the notices of all their classes: 3 in the seed.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("二年级一班值日安排", text(rows, 1, R.id.textView_warning_title));
    }
}
