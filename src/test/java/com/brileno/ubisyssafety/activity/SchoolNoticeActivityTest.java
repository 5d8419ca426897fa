/*
 * drives the school-notice list through the inherited notice-family cases. The overrides give the
 * list screen, a three-part key, the titles the server is seeded with, and the row and button text
 * used to confirm a read. The four tests here cover a load-more after a failed first page, a push
 * refresh while a detail is open, a detail opened from the favourites with its requests failing,
 * and the photo browser reached from a picture in the notice.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.SchoolNoticeBean;
import com.brileno.ubisyssafety.util.JavaScriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SchoolNoticeActivityTest extends NoticeFamilyTestCase {
    @Override
    Class<? extends SchoolNoticeActivity> listScreen() {
        return SchoolNoticeActivity.class;
    }

    @Override
    String[] family() {
        return new String[]{"nschool", "112", "schoolnotice"};
    }

    @Override
    String[] seededTitles() {
        return new String[]{"一年级家长会通知", "秋季运动会报名通知", "关于期中考试安排的通知"};
    }

    @Override
    int confirmRow() {
        return 0;
    }

    @Override
    String confirmText() {
        return "确认阅读";
    }

    @Test
    public void aLoadMoreAfterAFailedFirstRefreshShowsThePage() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // the first page fails, which leaves the list empty behind the network toast
        server.override("zktea/nschool/getinfos", 500, "down");
        list = Robolectric.buildActivity(SchoolNoticeActivity.class).setup().get();
        rows = (ListView) list.findViewById(R.id.lv_warning_notice);
        waitForToast(list.getString(R.string.network_isnot_available));

        // the next page the server gives holds one notice
        server.override("zktea/nschool/getinfos", 200, new JSONObject().put("status", "1").put("msg", "")
                .put("data", new JSONArray().put(new JSONObject().put("msgid", "s11").put("title", "第二页的通知"))));
        // a negative distance drags upward, the load-more of the test name, unlike the positive
        // pull used for refreshing
        pull(list.findViewById(R.id.srl_warning_notice), -300);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    @Test
    public void aDetailsResultGoesToItsNoticeAfterAPushRefreshedTheList() throws Exception {
        openList();
        Activity detail = openDetail(1);
        detail.findViewById(R.id.btn_safe_notice_detail_like).performClick();
        waitForToast("点赞成功");
        server.store.list("nschool").put(new JSONObject().put("msgid", "new1").put("title", "新通知")
                .put("senddeptname", "教务处").put("ctime", String.valueOf(System.currentTimeMillis())).put("content", "新"));
        // kept to tell when the push has swapped in a new adapter
        ListAdapter shown = rows.getAdapter();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brileno.ubisyssafety.RECEIVED_ACTION")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"schoolnotice\"}"));
        waitUntil(() -> rows.getAdapter() != shown);

        back(detail, list, detail.getIntent());
        // with the new notice on top, the list shifted by one: the notice once at 0 is now at 1
        // and the opened one is at 2, so "0 0 1 1" proves the like went to the opened notice
        // itself and not to its old position 1
        SchoolNoticeBean.DataBean moved = (SchoolNoticeBean.DataBean) rows.getAdapter().getItem(1);
        SchoolNoticeBean.DataBean opened = (SchoolNoticeBean.DataBean) rows.getAdapter().getItem(2);
        assertEquals("0 0 1 1", moved.getLikenum() + " " + moved.getIsliked() + " " + opened.getLikenum() + " " + opened.getIsliked());
    }

    @Test
    public void openedFromTheFavouritesWithItsRequestsFailingTheNoticeTakesALikeAndMoreComments() throws Exception {
        openList();
        SchoolNoticeBean.DataBean notice = (SchoolNoticeBean.DataBean) rows.getAdapter().getItem(0);
        // both the favourite's detail and its first comment page fail
        server.override("zktea/info/getfavdetail", 500, "down");
        server.override("zktea/nschool/getcomment", 500, "down");
        Activity detail = start(new Intent(list, SchoolNoticeDetailActicity.class).putExtra("collect", true)
                .putExtra("tittle", notice.getTitle()).putExtra("msgid", notice.getMsgid())
                .putExtra("url", notice.getUrl()).putExtra("iscollect", "0"));
        waitForToast("网络不可用，请检查网络设置");
        TextView like = detail.findViewById(R.id.btn_safe_notice_detail_like);
        like.performClick();
        waitForToast("点赞成功");
        assertEquals("\t1", like.getText().toString());

        // the first page of comments failed; what a load-more brings is shown
        loadMoreComments(detail, "zktea/nschool/getcomment");
    }

    @Test
    public void aPictureTappedInTheNoticeOpensThePhotoBrowserAtItAndSwipes() throws Exception {
        openList();
        Activity detail = openDetail(0);
        WebView page = detail.findViewById(R.id.tv_safe_notice_detail_content);
        // what the page's script calls on a tap on its second picture
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("imagelistner");
        // the page holds two pictures, the second in single quotes after a class attribute, and
        // the tap asks for the second address
        bridge.show("<p><img src=\"http://pics.example/a.png\"></p><img class=\"x\" src='http://pics.example/b.png'>");
        bridge.openImage("http://pics.example/b.png");

        Intent started = waitForStarted(detail);
        assertEquals(PhotoBrowserActivity.class.getName(), started.getComponent().getClassName());
        Activity browser = start(started);
        ViewPager pager = browser.findViewById(R.id.vp_image_pager);
        TextView indicator = browser.findViewById(R.id.tv_image_indicator);
        assertEquals(1, pager.getCurrentItem());
        // index 1 of two pictures reads 2/2, a one-based place over the count, and swiping to
        // index 0 then gives 1/2
        assertEquals("2/2", indicator.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }
}
