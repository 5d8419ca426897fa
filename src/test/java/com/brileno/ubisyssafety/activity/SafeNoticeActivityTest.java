package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;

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
        SharedPreferUtils.getInstance().put(RuntimeEnvironment.getApplication(), "usertoken", "expired");
        SafeNoticeActivity refused = Robolectric.buildActivity(SafeNoticeActivity.class).setup().get();
        waitForToast("登录已过期，请重新登录");
        assertNull(((ViewPager) refused.findViewById(R.id.vp_safe_notice)).getAdapter());
    }
}
