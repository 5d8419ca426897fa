/*
 * Drives the contacts tab of the home screen against the test school server. The tree of groups
 * and classes is waited for, expanded by tapping rows by name, searched through the query field,
 * and tapped to open a person's card or a group chat. The static helpers are public so other tests
 * can reuse them on any activity holding the same views. Each tap runs a click and then drains the
 * main looper, so the work the click posts has happened before the next assertion. Server data is
 * changed through server.store before or after sign-in, to see which request brings a name.
 */
package com.brileno.ubisyssafety.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ChatActivity;
import com.brileno.ubisyssafety.activity.MainActivity;
import com.brileno.ubisyssafety.activity.PersonDetailsActivity;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.contactdata.tree_bean.Node;
import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsFragmentTest extends AppTestCase {

    /** The contacts tab of the home screen, once its tree is shown. */
    private static ListView openContacts(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_contacts).performClick();
        return waitForTree(main);
    }

    /** The tree of the contacts once it is built. */
    public static ListView waitForTree(Activity activity) throws Exception {
        final ListView tree = (ListView) activity.findViewById(R.id.expandableListView);
        // The tree is built after the address book arrives, so the adapter stays null or empty
        // until then; waiting on a non-empty count avoids reading a half-built list.
        waitUntil(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
        return tree;
    }

    /** the names of the rows the tree shows */
    public static List<String> rows(ListView tree) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            // Each adapter item is a tree Node, and getName is its label; for a parent this
            // differs from the shown text, which puts the student's name first.
            names.add(((Node) tree.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    public static void tap(ListView list, int position) throws Exception {
        // The row view is made fresh from the adapter because performItemClick needs a view that
        // the list may not have laid out; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs what the click posted, such as expanding a node or starting
        // a screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(ListView tree, String name) throws Exception {
        // The name must be a row shown now; a collapsed child is not among the rows, so its
        // parents are tapped first to expand them.
        tap(tree, rows(tree).indexOf(name));
    }

    @Test
    public void theTreeShowsTheGroupsAndPeopleAndASearchFindsATeacher() throws Exception {
        MainActivity main = signInToMain();
        ListView tree = openContacts(main);

        // Collapsed, the tree shows only the two group nodes and the two classes; each tap below
        // expands one node, which adds its children under it.
        assertEquals("[学校群, 班级群, 一年级一班, 一年级二班]", rows(tree).toString());
        tap(tree, "学校群");
        tap(tree, "班级群");
        tap(tree, "一年级一班");
        tap(tree, "教师");
        tap(tree, "家长");
        assertEquals("[学校群, 阳光实验小学, 班级群, 阳光实验小学一年级一班, 阳光实验小学一年级二班, "
                + "一年级一班, 教师, 李强, 家长, 张伟, 刘洋, 一年级二班]", rows(tree).toString());
        // a parent's row shows the student's name first
        View parentRow = tree.getAdapter().getView(rows(tree).indexOf("张伟"), null, tree);
        assertEquals("张小明家长", ((TextView) parentRow.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) main.findViewById(R.id.query)).setText("张");
        ListView hits = (ListView) main.findViewById(R.id.lv_contactfragment);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(2, hits.getAdapter().getCount());
        // parents are found by their student's name
        assertEquals("张小明家长", ((AdressListBean) hits.getAdapter().getItem(0)).getSubject());
        assertEquals("张丽", ((AdressListBean) hits.getAdapter().getItem(1)).getName());

        ((EditText) main.findViewById(R.id.query)).setText("王");
        assertEquals(0, hits.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_show_no_contact).getVisibility());
    }

    @Test
    public void tappingAPersonOpensTheCardWithTheNameTheServerHasNow() throws Exception {
        Intent signedIn = signIn(HEAD_TEACHER_PHONE, PASSWORD);
        // renamed after the sign-in: the tab's own request brings the new name
        server.store.find("teachers", "userid", "t002").put("name", "李强强");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        ListView tree = openContacts(main);
        // The cached address book under the contact key holds the new name once the tab's own
        // request has been answered, so the second rename below is known to come after it.
        waitUntil(() -> SharedPreferUtils.getInstance().get(main, "contact").contains("李强强"));
        // renamed again after the app got the address book: the tap brings it
        server.store.find("teachers", "userid", "t002").put("name", "李老师");
        tap(tree, "一年级一班");
        tap(tree, "教师");
        // The row still carries the first new name, since the tree was built before the second
        // rename.
        tap(tree, "李强强");

        // waitForStarted gives the intent the tap started; the card is then built from it to see
        // what it loads.
        Intent card = waitForStarted(main);
        assertEquals(PersonDetailsActivity.class.getName(), card.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(PersonDetailsActivity.class, card).setup().get();
        assertEquals("李老师", ((TextView) details.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("13800000002", ((TextView) details.findViewById(R.id.tv_person_phone)).getText().toString());
        assertEquals("数学", ((TextView) details.findViewById(R.id.tv_person_subject)).getText().toString());
        assertEquals("男", ((TextView) details.findViewById(R.id.tv_person_sex)).getText().toString());
        // the updated contact is kept in the form the next start reads
        String cache = SharedPreferUtils.getInstance().get(main, "contact");
        boolean renamed = false;
        for (AdressListBean bean : DataParser.getDatas(main, cache)) {
            // The |= keeps the flag true once any parsed contact carries the latest name.
            renamed |= "李老师".equals(bean.getName());
        }
        assertTrue(renamed);

        details.findViewById(R.id.btn_person_send).performClick();
        Intent chat = waitForStarted(details);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the teacher's user id, not by the name shown.
        assertEquals("t002", chat.getStringExtra("userId"));
    }

    @Test
    public void aClassWithNeitherTeachersNorParentsLeavesNoEmptyNodeInTheTree() throws Exception {
        // 一年级二班 keeps only 王芳, who is not listed to herself
        server.store.find("teachers", "userid", "t003").getJSONArray("teaches").getJSONObject(0)
                .put("classes", new JSONArray().put("c201"));
        server.store.find("students", "studentid", "s003").put("classid", "c201");
        ListView tree = openContacts(signInToMain());
        // With no teacher or student left there, 一年级二班 is dropped from the tree rather than shown
        // as an empty class.
        assertEquals("[学校群, 班级群, 一年级一班]", rows(tree).toString());
    }

    @Test
    public void aGroupOpensTheChatAndATypedMessageIsListed() throws Exception {
        MainActivity main = signInToMain();
        ListView tree = openContacts(main);
        tap(tree, "学校群");
        tap(tree, "阳光实验小学");

        Intent intent = waitForStarted(main);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // chatType 2 marks a group chat, and its userId is the group's id.
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("g_sc01", intent.getStringExtra("userId"));
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("阳光实验小学", ((TextView) chat.findViewById(R.id.tv_title_baseTitle)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("明天放假");
        chat.findViewById(R.id.btn_chat_send).performClick();

        // The typed text is read back from the last row of the message list.
        assertEquals("明天放假", lastMessage(chat));
    }

    /** the text of the chat's last row */
    public static String lastMessage(Activity chat) {
        ListView messages = (ListView) chat.findViewById(R.id.lv_chat_message);
        // last is the index of the newest row; its text is read from a freshly made row view
        // through the platform's text1 id.
        int last = messages.getAdapter().getCount() - 1;
        View row = messages.getAdapter().getView(last, null, messages);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }
}
