/*
 * Tests the safety danger list and the report screen it opens. The list shows seeded dangers, and
 * a report with a picture is uploaded and stored. When the report screen's result comes back, the
 * list reloads and shows the new danger first, marked as unhandled. The tests also cover the empty
 * view, loading more rows after an empty first load, a failed load, and refusing a report whose
 * text is only whitespace.
 */
package com.brileno.ubisyssafety.activity;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DangerDealActivityTest extends AppTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aReportedDangerWithAPictureShowsAtTheTopOfTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        DangerDealActivity list = Robolectric.buildActivity(DangerDealActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_danger_deal);
        // Two dangers are seeded.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("处理人: 安全办", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));

        list.findViewById(R.id.btn_menu_baseTitle).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the report screen for a result with request code 118.
        assertEquals(118, started.requestCode);
        AddWarningActivity add = Robolectric.buildActivity(AddWarningActivity.class, started.intent).setup().get();
        // Tapping the picture slot starts the picture picker that pickPicture answers.
        add.findViewById(R.id.iv_danger_pic).performClick();
        byte[] picture = pickPicture(add);
        ((EditText) add.findViewById(R.id.et_danger_content)).setText("食堂后门灭火器过期");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();

        waitForToast("上报成功！");
        // A successful report finishes with result code 119.
        assertEquals(119, shadowOf(add).getResultCode());
        // The new report is stored after the two seeded ones, at index 2.
        JSONObject stored = server.store.list("dangers").getJSONObject(2);
        String url = stored.getJSONArray("imgs").getString(0);
        assertArrayEquals(picture, server.store.files.get(url.substring(BaseParams.QINIUHOST.length())));

        // Hands the report screen's result back to the list, which then reloads.
        shadowOf(list).receiveResult(started.intent, 119, null);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        View top = rows.getAdapter().getView(0, null, rows);
        assertEquals("食堂后门灭火器过期", text(top, R.id.tv_content));
        assertEquals("-未处理", text(top, R.id.tv_waring_state));
        // The new danger's picture grid holds the one uploaded picture.
        assertEquals(1, ((GridView) top.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void moreLoadedAfterAnEmptyListIsShownAndAFailedLoadIsToasted() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        JSONArray dangers = server.store.list("dangers");
        // The first seed is kept as a template before both seeds are removed, so the first load
        // finds no dangers.
        JSONObject seeded = dangers.getJSONObject(0);
        dangers.remove(1);
        dangers.remove(0);
        DangerDealActivity list = Robolectric.buildActivity(DangerDealActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_danger_deal);
        waitUntil(() -> list.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);

        // reported meanwhile: eleven dangers, the oldest comes on the second page
        for (int i = 1; i <= 11; i++) {
            // Each copy differs only in content and a ctime that grows with i, so 隐患1 has the
            // smallest ctime.
            dangers.put(new JSONObject(seeded.toString()).put("content", "隐患" + i).put("ctime", String.valueOf(1508000000000L + i)));
        }
        View layout = list.findViewById(R.id.srl_danger_deal);
        NoticeFamilyTestCase.pull(layout, -300);
        // Eleven dangers fill a page of ten plus one; only the oldest, 隐患1, shows, which means the
        // page fetched after the empty load is the second page.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("隐患1", text(rows.getAdapter().getView(0, null, rows), R.id.tv_content));

        server.override("zktea/alarm/getdangerrpt", 500, "down");
        NoticeFamilyTestCase.pull(layout, -300);
        waitForToast("网络不可用，请检查网络设置");
    }

    @Test
    public void anEmptyReportIsRefused() throws Exception {
        signIn(HEAD_TEACHER_PHONE, PASSWORD);
        AddWarningActivity add = Robolectric.buildActivity(AddWarningActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_danger_content)).setText("  ");
        add.findViewById(R.id.tv_menu_baseTitle).performClick();

        waitForToast("隐患内容不能为空");
        assertFalse(add.isFinishing());
        // Nothing was stored; the two seeded dangers remain.
        assertEquals(2, server.store.list("dangers").length());
    }
}
