/*
 * tests sharing a file path to a contact. The screen is built with a "url" extra, and its contact
 * tree is awaited and searched with the ContactsFragmentTest helpers. A tap then either opens the
 * chat with the file or is refused. The last two cases cover a search before the contacts arrived
 * and a class left with no members.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.brileno.ubisyssafety.fragment.ContactsFragmentTest.lastMessage;
import static com.brileno.ubisyssafety.fragment.ContactsFragmentTest.rows;
import static com.brileno.ubisyssafety.fragment.ContactsFragmentTest.tap;
import static com.brileno.ubisyssafety.fragment.ContactsFragmentTest.waitForTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareSelectContactActivityTest extends AppTestCase {

    private static Activity share(String url) throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSelectContactActivity.class);
        // the path to share; the first test expects its last segment to show up as the chat's file
        // message
        intent.putExtra("url", url);
        return Robolectric.buildActivity(ShareSelectContactActivity.class, intent).setup().get();
    }

    @Test
    public void sharingToAFoundTeacherSendsTheFileIntoTheChat() throws Exception {
        Activity share = share("/sdcard/Axtvideo/20240101.jpg");
        waitForTree(share);
        ((EditText) share.findViewById(R.id.query)).setText("李");
        // the first hit for the search, which the chat intent names as user t002
        tap((ListView) share.findViewById(R.id.lv_contactfragment), 0);

        Intent intent = waitForStarted(share);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("t002", intent.getStringExtra("userId"));
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // the chat's newest message is the file tag followed by the file name taken from the path
        assertEquals("[文件]20240101.jpg", lastMessage(chat));
    }

    @Test
    public void anEmptyUrlIsRefused() throws Exception {
        Activity share = share("");
        waitForTree(share);
        ((EditText) share.findViewById(R.id.query)).setText("阳光");
        tap((ListView) share.findViewById(R.id.lv_contactfragment), 0);

        waitForToast("分享的资源路径不能为空");
        Intent next;
        do { // the sign-in's permission request is passed over
            next = shadowOf(share).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // once intents without a component are skipped none is left, so no chat was opened
        assertNull(next);
    }

    @Test
    public void aSearchBeforeTheContactsCameFindsNobody() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // the contact list never arrives
        server.override("zktea/user/appteamails", 500, "down");
        Activity share = Robolectric.buildActivity(ShareSelectContactActivity.class, new Intent().putExtra("url", "/sdcard/1.jpg"))
                .setup().get();
        ((EditText) share.findViewById(R.id.query)).setText("李");
        // searching a tree that is still empty shows the no-contact text
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_show_no_contact).getVisibility());
    }

    @Test
    public void aClassWithNeitherTeachersNorParentsLeavesNoEmptyFolder() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // 一年级二班 without its other teacher (张丽) and its only student
        server.store.find("teachers", "userid", "t003").getJSONArray("teaches").getJSONObject(0).put("classes", new JSONArray().put("c201"));
        // the third student is removed from the store
        server.store.list("students").remove(2);
        Activity share = Robolectric.buildActivity(ShareSelectContactActivity.class, new Intent().putExtra("url", "/sdcard/1.jpg"))
                .setup().get();
        // the tree holds the two group rows and 一年级一班, with no row for 一年级二班
        assertEquals("[学校群, 班级群, 一年级一班]", rows(waitForTree(share)).toString());
    }
}
