/*
 * Reuses the school notice list. An instance initializer, which runs at construction before
 * onCreate, sets the list URL, title, menu id, detail screen and push type.
 */
package com.brileno.ubisyssafety.activity;

import com.brileno.ubisyssafety.base.Constant;

/**
 * 预警通知（安全提醒）：与校园通知同样的列表，数据来自nwarn
 */
public class WarningNoticeActivity extends SchoolNoticeActivity {
    {
        listUrl = Constant.WARM_NOTICE_INFOS;
        titleText = "预警通知";
        menuId = "110";
        detailClass = WaringDetailActicity.class;
        pushType = "warningnotice";
    }
}
