package com.brileno.ubisyssafety.activity;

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
}
