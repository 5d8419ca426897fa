/*
 * Plugs the warning-notice list screen into the shared notice tests of NoticeFamilyTestCase,
 * giving its request family, two seeded titles and the row and text that confirm reading, and adds
 * one test of failing reply requests.
 */
package com.brileno.ubisyssafety.activity;

import com.brileno.ubisyssafety.R;

import org.junit.Test;

import schoolserver.SchoolServer;

public class WarningNoticeActivityTest extends NoticeFamilyTestCase {
    @Override
    Class<? extends SchoolNoticeActivity> listScreen() {
        return WarningNoticeActivity.class;
    }

    @Override
    String[] family() {
        return new String[]{"nwarn", "110", "warningnotice"};
    }

    @Override
    String[] seededTitles() {
        return new String[]{"流感预防提醒", "台风天气停课通知"};
    }

    @Override
    int confirmRow() {
        return 1;
    }

    @Override
    String confirmText() {
        return "确定阅读";
    }

    @Test
    public void aFailedReplyListOrReplyIsTold() throws Exception {
        // A reply with HTTP 200 but a failed body is told by its own message, while the later HTTP
        // 500 on posting a reply is told by the network-unavailable string.
        server.override("zktea/nwarn/getreply", 200, SchoolServer.fail("拒绝"));
        WarnNoticeCommentActivity reply = ClassNoticesActivityTest.openReplies(WarnNoticeCommentActivity.class, "nwarn", "w01", 1);
        waitForToast("拒绝");
        server.override("zktea/nwarn/inforeply", 500, "down");
        reply.findViewById(R.id.tv_safe_notice_detail_show1).performClick();
        send("收到");
        waitForToast(reply.getString(R.string.network_isnot_available));
    }
}
