/*
 * Runs the shared article-family tests for the parent school screen by naming its host, detail
 * screen, list id, the family's three identifiers, and its single tab with the seeded articles.
 * Its own tests drive the reply and detail screens directly through intents and make server paths
 * fail. They check that refusals and network failures end in toasts, while a like and a load-more
 * still work.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;

public class ParentschoolActivityTest extends ArticleFamilyTestCase {
    @Override
    Class<? extends SafeNoticeActivity> host() {
        return ParentschoolActivity.class;
    }

    @Override
    String[] family() {
        return new String[]{"academy", "02", "114"};
    }

    @Override
    Class<? extends Activity> detail() {
        return ParentSchoolDetailActicity.class;
    }

    @Override
    int listId() {
        return R.id.rv_parents;
    }

    @Override
    String[][] tabs() {
        // One tab: its title followed by its two seeded article titles.
        return new String[][]{{"家长学校", "与孩子沟通的五个技巧", "如何培养孩子的阅读习惯"}};
    }

    @Test
    public void aRefusedReplyListIsToldAndSoIsAReplyLostOnTheNetwork() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // A well-formed failure for the reply list makes the screen show the server's message as
        // the toast.
        server.override("zktea/academy/getreply", 200, SchoolServer.fail("评论不存在"));
        Activity reply = Robolectric.buildActivity(ParentSchoolCommentActivity.class, new Intent().putExtra("commentid", "a01-1")
                .putExtra("msgid", "a01").putExtra("time", "1508300000000").putExtra("iscollect", "0").putExtra("username", "王芳"))
                .setup().get();
        waitForToast("评论不存在");

        // A 500 on the reply post yields the generic network-unavailable string instead.
        server.override("zktea/academy/inforeply", 500, "down");
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        NoticeFamilyTestCase.send("同意");
        waitForToast(reply.getString(R.string.network_isnot_available));
    }

    @Test
    public void openedFromTheFavouritesWithItsRequestsFailingAnArticleTakesALikeAndMoreComments() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // Both the favourite-detail and comment-list requests fail with 500, which gives the
        // network toast; the like still succeeds and shows count 1 after a tab.
        server.override("zktea/info/getfavdetail", 500, "down");
        server.override("zktea/academy/getcomment", 500, "down");
        Activity detail = NoticeFamilyTestCase.start(new Intent(RuntimeEnvironment.getApplication(), ParentSchoolDetailActicity.class)
                .putExtra("collect", true).putExtra("tittle", "与孩子沟通的五个技巧").putExtra("msgid", "a02")
                .putExtra("url", "about:blank").putExtra("iscollect", "0"));
        waitForToast("网络不可用，请检查网络设置");
        TextView like = detail.findViewById(R.id.btn_safe_notice_detail_like);
        like.performClick();
        waitForToast("点赞成功");
        assertEquals("\t1", like.getText().toString());

        // the first page of comments failed; what a load-more brings is shown
        NoticeFamilyTestCase.loadMoreComments(detail, "zktea/academy/getcomment");
    }
}
