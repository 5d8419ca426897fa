package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;

import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import schoolserver.SchoolServer;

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
        return new String[][]{{"家长学校", "与孩子沟通的五个技巧", "如何培养孩子的阅读习惯"}};
    }

    @Test
    public void aRefusedReplyListIsToldAndSoIsAReplyLostOnTheNetwork() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        server.override("zktea/academy/getreply", 200, SchoolServer.fail("评论不存在"));
        Activity reply = Robolectric.buildActivity(ParentSchoolCommentActivity.class, new Intent().putExtra("commentid", "a01-1")
                .putExtra("msgid", "a01").putExtra("time", "1508300000000").putExtra("iscollect", "0").putExtra("username", "王芳"))
                .setup().get();
        waitForToast("评论不存在");

        server.override("zktea/academy/inforeply", 500, "down");
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        NoticeFamilyTestCase.send("同意");
        waitForToast(reply.getString(R.string.network_isnot_available));
    }
}
