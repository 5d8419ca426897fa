/*
 * drives the SafeNoticeActivity screens through the inherited article-family cases. The five
 * overrides give the base class the list and detail activity classes, a three-part key, the list's
 * view id and the expected tab rows. The three tests here cover a refused login token, refused
 * like and favourite requests, and details opened from a push or from the favourites.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SafeNoticeActivityTest extends ArticleFamilyTestCase {
    @Override
    Class<? extends SafeNoticeActivity> host() {
        return SafeNoticeActivity.class;
    }

    @Override
    String[] family() {
        return new String[]{"eduinfo", "01", "113"};
    }

    @Override
    Class<? extends Activity> detail() {
        return SafeNoticeDetailActicity.class;
    }

    @Override
    int listId() {
        return R.id.rv_safe_notice;
    }

    @Override
    String[][] tabs() {
        return new String[][]{{"安全教育", "冬季用电防火须知", "防溺水安全教育"}, {"法制教育", "校园欺凌的预防与应对"}};
    }

    @Test
    public void aRefusedDictionaryLeavesTheHostWithoutPagesAndSaysWhy() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // the token is stored after signing in, so the screen's first request goes out with a
        // token the server refuses, and the expiry toast below is expected
        SharedPreferUtils.getInstance().put(RuntimeEnvironment.getApplication(), "usertoken", "expired");
        SafeNoticeActivity refused = Robolectric.buildActivity(SafeNoticeActivity.class).setup().get();
        waitForToast("登录已过期，请重新登录");
        // no adapter on the pager shows that no tab pages were built after the refusal
        assertNull(((ViewPager) refused.findViewById(R.id.vp_safe_notice)).getAdapter());
    }

    @Test
    public void aRefusedLikeOrFavouriteLeavesTheDetailAsItWas() throws Exception {
        RecyclerView rows = openHost();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the detail is started from the intent the host fired on the row click
        Activity detail = NoticeFamilyTestCase.start(waitForStarted(host));
        TextView like = detail.findViewById(R.id.btn_safe_notice_detail_like);
        String likes = like.getText().toString();
        // a 200 reply with a failure body, so the request is refused by the server rather than
        // failing on the network
        server.override("zktea/eduinfo/editlike", 200, SchoolServer.fail("点赞失败"));
        like.performClick();
        waitForToast("点赞失败");
        assertEquals(likes, like.getText().toString());
        server.override("zktea/info/infofavorite", 200, SchoolServer.fail("收藏失败"));
        detail.findViewById(R.id.iv_safe_notice_detail_collection).performClick();
        waitForToast("收藏失败");
        // leaving hands the host a result whose like and collect flags both stay "0", since
        // neither request went through
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("0 0", result.getStringExtra("isLike") + " " + result.getStringExtra("iscollect"));
    }

    @Test
    public void aPushWithoutUrlAndAFavouriteWhoseDetailFailsStillOpenAndTakeALike() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), SafeNoticeDetailActicity.class);
        // the push extras name a type, an id and a title but no url
        Activity fromPush = NoticeFamilyTestCase.start(new Intent(detail).putExtra("from", "jiguang")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"safetyeducation\",\"msgid\":\"e01\",\"title\":\"防溺水安全教育\"}"));
        assertEquals("0", ((TextView) fromPush.findViewById(R.id.btn_safe_notice_detail_like)).getText().toString());

        // the favourite's detail request fails, yet the like below still succeeds
        server.override("zktea/info/getfavdetail", 500, "down");
        Activity fromFavourites = NoticeFamilyTestCase.start(new Intent(detail).putExtra("collect", true)
                .putExtra("msgid", "e01").putExtra("tittle", "防溺水安全教育").putExtra("iscollect", "1").putExtra("url", "about:blank"));
        TextView like = fromFavourites.findViewById(R.id.btn_safe_notice_detail_like);
        like.performClick();
        waitForToast("点赞成功");
        // the count is shown after a tab character, so one like reads as a tab followed by 1
        assertEquals("\t1", like.getText().toString());
    }
}
