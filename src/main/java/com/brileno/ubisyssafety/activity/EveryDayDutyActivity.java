/*
 * Builds one attendance page per class stored in shared preferences, each page a
 * ForEveryDayDutyFragment under a tab titled with the class name. initData reads the saved
 * "classidlist" string and parses it with DataParser. It fills strings and mFragments in step, so
 * index i of both lists describes the same class, then hands both lists to FgVpAdapter.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.fragment.ForEveryDayDutyFragment;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日到岗考勤
 */
public class EveryDayDutyActivity extends AppCompatActivity {
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> strings = new ArrayList<>();
    private FgVpAdapter mFgVpAdapter;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private TextView tv_baseTitle;
    private ArrayList<AddWorkClassesInfo> classesInfos;
    private String res;
    /**
     * The class id and name reach the fragment through its arguments bundle under the keys
     * "classid" and "name". Arguments are kept when the framework recreates the fragment.
     */
    private ForEveryDayDutyFragment createFragment(String classId, String name) {
        ForEveryDayDutyFragment forEveryDayDuty = new ForEveryDayDutyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classid", classId);
        bundle.putString("name", name);
        forEveryDayDuty.setArguments(bundle);
        return forEveryDayDuty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new FillSystemUtil(this).fillSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_space);
        initView();
        initData();
    }

    protected void initView() {
        mTablayout = (TabLayout) findViewById(R.id.tab_groupSpace);
        mViewPager = (ViewPager) findViewById(R.id.vp_groupSpace);
        findViewById(R.id.iv_back_baseTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_baseTitle = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_baseTitle.setText("每日考勤");
    }

    protected void initData() {
        res = SharedPreferUtils.getInstance().getString(this, "classidlist", "");
        classesInfos = DataParser.parseClasses(res);
        // With zero or one class the tab strip is hidden. With exactly one class, the title "每日考勤"
        // is replaced by that class's name. With none, the title stays and the pager has no pages.
        if (classesInfos.size() < 2) {
            mTablayout.setVisibility(View.GONE);
            if (!classesInfos.isEmpty()) {
                tv_baseTitle.setText(classesInfos.get(0).getClassName());
            }
        }
        for (int i = 0; i < classesInfos.size(); i++) {
            strings.add(classesInfos.get(i).getClassName());
            mFragments.add(createFragment(classesInfos.get(i).getClassId(), classesInfos.get(i).getClassName()));
        }
        // On the call from onCreate the adapter is still null, so it is created here and the tabs
        // are bound to the pager. The else branch only runs if initData is called again later.
        if (mFgVpAdapter == null) {
            mFgVpAdapter = new FgVpAdapter(getSupportFragmentManager(), strings, mFragments);
            mViewPager.setAdapter(mFgVpAdapter);
            mTablayout.setupWithViewPager(mViewPager);
        } else {
            mFgVpAdapter.notifyDataSetChanged();
        }

    }
}
