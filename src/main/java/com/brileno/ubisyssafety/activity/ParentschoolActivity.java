/*
 * Reuses the notice tab screen. An instance initializer sets the title, dictionary typecode, menu
 * id and page fragment class before onCreate reads them.
 */
package com.brileno.ubisyssafety.activity;

import com.brileno.ubisyssafety.fragment.ParentSchoolFragment;

/**
 * 家长学校：与安全通知同样的标签页，每页一个ParentSchoolFragment，数据来自academy
 */
public class ParentschoolActivity extends SafeNoticeActivity {
    {
        titleText = "家长学校";
        typecode = "02";
        menuId = "114";
        pageClass = ParentSchoolFragment.class;
    }
}
