package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;

/**
 * The two article families with label tabs (安全通知, 家长学校): a host with one page per label, the detail
 * with like, favourite and comments, and the reply screen of a comment. A subclass names the family.
 */
public abstract class ArticleFamilyTestCase extends AppTestCase {
    /** the host screen started by the home menu */
    abstract Class<? extends SafeNoticeActivity> host();

    /** the family's path prefix, favourite typecode and menu id */
    abstract String[] family();

    /** the family's detail screen */
    abstract Class<? extends Activity> detail();

    /** the id of the article list in the family's page */
    abstract int listId();

    /** per label, its name and then the titles of its articles, newest first */
    abstract String[][] tabs();

    /**
     * Both fields are set by openHost and used by the helpers below.
     */
    SafeNoticeActivity host;
    ViewPager pager;

    /** the article list of a tab, its rows laid out */
    RecyclerView list(int tab) throws Exception {
        // The page's view exists only once the pager has made it. The wait lasts until every item
        // has a laid-out child, because a row not laid out has no view holder.
        RecyclerView rows = ((FgVpAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(listId());
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        return rows;
    }

    static String text(RecyclerView rows, int row, int id) {
        // row is an adapter position. It must be laid out, or the view holder lookup gives null.
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    RecyclerView openHost() throws Exception {
        // The sign-in's result is not used; its session is what the host's requests run with.
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        host = Robolectric.buildActivity(host()).setup().get();
        pager = (ViewPager) host.findViewById(R.id.vp_safe_notice);
        // The pager only gets its adapter once the labels have arrived.
        waitUntil(() -> pager.getAdapter() != null);
        return list(0);
    }

    @Test
    public void theHostShowsOnePageOfArticlesPerLabelAndClearsItsBadge() throws Exception {
        openHost();
        String[][] tabs = tabs();
        TabLayout tabLayout = (TabLayout) host.findViewById(R.id.tbl_safe_notice);
        // The tab bar shows only when there is more than one label.
        assertEquals(tabs.length > 1 ? View.VISIBLE : View.GONE, tabLayout.getVisibility());
        assertEquals(tabs.length, pager.getAdapter().getCount());
        for (int tab = 0; tab < tabs.length; tab++) {
            assertEquals(tabs[tab][0], tabLayout.getTabAt(tab).getText().toString());
            RecyclerView rows = list(tab);
            // Index 0 of each entry is the label's name, so the article titles start at index 1.
            assertEquals(tabs[tab].length - 1, rows.getAdapter().getItemCount());
            for (int row = 1; row < tabs[tab].length; row++) {
                View item = rows.findViewHolderForAdapterPosition(row - 1).itemView;
                TextView title = item.findViewById(R.id.tv_item_safe_content);
                // Rows with a picture keep their title in a different view, so whichever of the
                // two is present is read.
                assertEquals(tabs[tab][row], (title != null ? title : (TextView) item.findViewById(R.id.tv_image_for_safe_content)).getText().toString());
            }
        }
        // Opening the host clears the family's badge, stored under the user id and the menu id.
        waitUntil(() -> server.store.badgeCleared.containsKey("t001/" + family()[2]));
    }

    @Test
    public void likesFavouritesCommentsAndRepliesRoundTripToTheServerAndBackToTheList() throws Exception {
        RecyclerView rows = openHost();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = waitForStarted(host);
        Activity detail = NoticeFamilyTestCase.start(started);

        TextView like = detail.findViewById(R.id.btn_safe_notice_detail_like);
        like.performClick();
        waitForToast("点赞成功");
        // The like count is shown after a tab; one like from zero reads "\t1".
        assertEquals("\t1", like.getText().toString());
        detail.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("收藏成功");

        ListView comments = detail.findViewById(R.id.lv_safe_notice_detail_comment);
        detail.findViewById(R.id.tv_safe_notice_detail_show).performClick();
        NoticeFamilyTestCase.send("讲得很实用");
        waitForToast("评论成功");
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("讲得很实用", NoticeFamilyTestCase.text(comments, 0, R.id.tv_item_safe_notice_content));

        comments.performItemClick(null, 0, 0);
        Intent replyStarted = waitForStarted(detail);
        Activity reply = NoticeFamilyTestCase.start(replyStarted);
        TextView likers = reply.findViewById(R.id.tv_notice_like_num);
        reply.findViewById(R.id.iv_item_safe_notice_prize1).performClick();
        waitForToast("点赞成功");
        waitUntil(() -> "1人赞过".equals(likers.getText().toString()));
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        NoticeFamilyTestCase.send("同意");
        waitForToast("回复成功");
        ListView replies = reply.findViewById(R.id.lv_item_safe_notice);
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        NoticeFamilyTestCase.back(reply, detail, replyStarted);
        assertEquals(".1回复", NoticeFamilyTestCase.text(comments, 0, R.id.tv_item_safe_notice_conum));

        // the list shows the like and the read of this visit
        NoticeFamilyTestCase.back(detail, host, started);
        // The list reloads after the detail closes, so the wait lasts until the new counts are
        // shown.
        waitUntil(() -> text(rows, 0, R.id.tv_image_safe_lik_num).equals("1点赞"));
        assertEquals("1阅读", text(rows, 0, R.id.tv_image_safe_read_num));
    }

    @Test
    public void aFailedOrRefusedLoadMoreIsToldAndAddsNothing() throws Exception {
        RecyclerView rows = openHost();
        // With a prefix p this is "zktea/p/getp", the family's list request.
        String path = "zktea/" + family()[0] + "/get" + family()[0];
        server.override(path, 500, "down");
        // A pull of -300 on the list's container asks for the next page.
        NoticeFamilyTestCase.pull((View) rows.getParent(), -300);
        waitForToast(host.getString(R.string.network_isnot_available));
        server.override(path, 200, SchoolServer.fail("拒绝"));
        NoticeFamilyTestCase.pull((View) rows.getParent(), -300);
        waitForToast("拒绝");
        // Neither failure changed the rows: the count is still the seeded number of titles.
        assertEquals(tabs()[0].length - 1, rows.getAdapter().getItemCount());
    }

    /** a finger on a row of a list moved from x0 to x1 (a tap when they are equal) */
    static void touch(RecyclerView rows, int row, float x0, float x1) {
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        // The finger goes down at the row's vertical middle.
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. MOVE follows at t+50 ms and UP at t+100 ms.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void aFavouriteMadeInTheDetailIsListedInMyFavouritesOpensItsDetailAndGoesWithASwipe() throws Exception {
        RecyclerView articles = openHost();
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = waitForStarted(host);
        Activity detail = NoticeFamilyTestCase.start(started);
        detail.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("收藏成功");
        NoticeFamilyTestCase.back(detail, host, started);
        // a favourite the teacher made later, listed first
        JSONObject older = server.store.find(family()[0], "title", tabs()[0][2]);
        server.store.list("favorites").put(new JSONObject().put("favoriteid", "f1").put("userid", "t001")
                .put("typecode", family()[1]).put("msgid", older.getString("msgid")).put("title", older.getString("title"))
                .put("url", "about:blank").put("ctime", String.valueOf(System.currentTimeMillis())));

        // Built without an intent; it relies on the session from openHost.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.tv_me_collection).performClick();
        MyCollectionAct favourites = Robolectric.buildActivity(MyCollectionAct.class, waitForStarted(main)).setup().get();
        RecyclerView rows = (RecyclerView) favourites.findViewById(R.id.rv_my_collection);
        // Two rows: the favourite made in the detail and the one seeded just above.
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals(tabs()[0][2], text(rows, 0, R.id.tv_item_collect_title));
        assertEquals(tabs()[0][1], text(rows, 1, R.id.tv_item_collect_title));

        // opened from the favourites and taken out of them there: the list reloads without it
        touch(rows, 1, 100, 100);
        Intent opened = waitForStarted(favourites);
        assertEquals(detail().getName(), opened.getComponent().getClassName());
        Activity fromFavourites = NoticeFamilyTestCase.start(opened);
        fromFavourites.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("取消收藏成功");
        NoticeFamilyTestCase.back(fromFavourites, favourites, opened);
        // The wait covers both the adapter and the laid-out children, because the reload replaces
        // the data before the rows are laid out again.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals(tabs()[0][2], text(rows, 0, R.id.tv_item_collect_title));

        // swiped left, its delete button shows and takes it away
        touch(rows, 0, rows.getWidth() - 10, 10);
        touch(rows, 0, rows.getWidth() - 10, rows.getWidth() - 10);
        waitForToast("取消收藏成功");
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        // The server's list is empty, so both removals reached it.
        assertEquals(0, server.store.list("favorites").length());
    }
}
