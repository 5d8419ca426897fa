package com.brileno.ubisyssafety.activity;

import android.app.Activity;

import com.brileno.ubisyssafety.R;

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
}
