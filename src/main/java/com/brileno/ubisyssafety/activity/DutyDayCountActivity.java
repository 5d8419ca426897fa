/*
 * Shows a class's duty statistics by day, week or month by switching between three fragments in
 * one container, and highlights the matching tab text. The class id from the launching intent is
 * copied into each fragment's arguments. mFragments holds the fragments in tab order and
 * currentTabIndex names the visible one. Each fragment is tagged in the FragmentManager with its
 * index as a string, which lets a recreated activity find its fragments again. The day and week
 * fragments are added at startup and the month fragment only the first time its tab is chosen.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.fragment.DutyDayCountFragment;
import com.brileno.ubisyssafety.fragment.MonthDutyFragment;
import com.brileno.ubisyssafety.fragment.WeakDutyFragment;
import com.brileno.ubisyssafety.utils.FillSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 值日--按天/周/月统计活动
 */
public class DutyDayCountActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_daycount;
    private TextView tv_weekcount;
    private TextView tv_monthcount;
    private String classId;//班级id

    private DutyDayCountFragment ddcf;
    private WeakDutyFragment wdf;
    private MonthDutyFragment mdf;
    /**
     * Index into mFragments of the fragment now shown. It starts at 0, matching the day fragment
     * shown on first launch.
     */
    private int currentTabIndex;
    /**
     * Tab index chosen by the latest click, compared with currentTabIndex in changeFg.
     */
    private int index;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new FillSystemUtil(this).fillSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty_day_count);
        initView();
        initData(savedInstanceState);
        initEvent();
    }

    //初始化控件
    protected void initView() {
        tv_daycount = (TextView) findViewById(R.id.tv_daycount_duty_day_count);
        tv_weekcount = (TextView) findViewById(R.id.tv_weekcount_duty_day_count);
        tv_monthcount = (TextView) findViewById(R.id.tv_monthcount_duty_day_count);
    }

    //初始化数据
    protected void initData(Bundle savedInstanceState) {
        //接收传递的classId
        classId = getIntent().getStringExtra("classId");
        //创建按天统计的fragment
        createDDCF();
        mFragments.add(ddcf);
        //创建按周统计的fragment
        createWDF();
        mFragments.add(wdf);


        createMDF();
        mFragments.add(mdf);
        // On first launch only tags "0" and "1" are added, with the day fragment visible. The
        // month fragment stays unattached until changeFg adds it under tag "2".
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_dutycontainer, ddcf, "0").add(R.id.fragment_dutycontainer, wdf, "1").hide(wdf).show(ddcf).commit();
        } else {//重建时用恢复的fragment，不再重复添加
            // Each fresh instance created above is replaced by any fragment the FragmentManager
            // restored under the same tag, so nothing is added to the container twice. A tab with
            // no restored fragment, such as a month tab never opened, keeps its fresh instance and
            // is added later by changeFg. Only mFragments is updated; the ddcf, wdf and mdf fields
            // still point to the fresh instances.
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                if (restored != null) {
                    mFragments.set(i, restored);
                    if (!restored.isHidden()) currentTabIndex = i;
                }
            }
        }
    }

    //创建按天统计的fragment
    private DutyDayCountFragment createDDCF() {

        // The new fragment is stored in its field as well as returned, and callers read the field.
        ddcf = new DutyDayCountFragment();
        Bundle bundle = new Bundle();

        bundle.putString("classId", classId);
        ddcf.setArguments(bundle);
        return ddcf;
    }

    private WeakDutyFragment createWDF() {

        wdf = new WeakDutyFragment();
        Bundle bundle = new Bundle();

        bundle.putString("classId", classId);
        wdf.setArguments(bundle);
        return wdf;
    }

    private MonthDutyFragment createMDF() {
        mdf = new MonthDutyFragment();
        Bundle bundle = new Bundle();

        bundle.putString("classId", classId);
        mdf.setArguments(bundle);
        return mdf;
    }

    //初始化监听
    protected void initEvent() {
        tv_daycount.setOnClickListener(this);
        tv_weekcount.setOnClickListener(this);
        tv_monthcount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_daycount_duty_day_count:
                // Each tab sets index to its position in mFragments (day 0, week 1, month 2),
                // marks its own text gray_normal and the other two blue, makes sure the list is
                // complete, and then switches fragments.
                index = 0;
                //点击修改宽底颜色
                tv_daycount.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                tv_weekcount.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_monthcount.setBackgroundColor(getResources().getColor(R.color.blue));
                judgeFragmentSize();
                changeFg();
                break;
            case R.id.tv_weekcount_duty_day_count:
                index = 1;
                //点击修改宽底颜色
                tv_weekcount.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                tv_daycount.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_monthcount.setBackgroundColor(getResources().getColor(R.color.blue));
                judgeFragmentSize();
                changeFg();
                break;
            case R.id.tv_monthcount_duty_day_count:
                index = 2;
                //点击修改宽底颜色
                tv_monthcount.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                tv_weekcount.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_daycount.setBackgroundColor(getResources().getColor(R.color.blue));
                judgeFragmentSize();
                changeFg();
                break;
        }

    }

    /*mFragments的大小不等于3时重新创建*/
    private void judgeFragmentSize() {
        // Rebuilds fresh day, week and month fragments for the intent's class id whenever the list
        // does not hold exactly three, so that changeFg can index positions 0 to 2.
        if (mFragments.size() != 3) {
            //清空数据
            mFragments.clear();
            //接收传递的classId
            classId = getIntent().getStringExtra("classId");
            createDDCF();
            mFragments.add(ddcf);
            createWDF();
            mFragments.add(wdf);
            createMDF();
            mFragments.add(mdf);
        }
    }

    //切换显示所点击位置对应的fragment
    private void changeFg() {
        // For example, the first switch from day to month has currentTabIndex 0 and index 2. The
        // day fragment is hidden, the month fragment is added with tag "2" because it is not yet
        // attached, and it is shown, all in one commit. Tapping the tab that is already shown
        // changes nothing.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments.get(currentTabIndex));
            if (!mFragments.get(index).isAdded()) {
                trx.add(R.id.fragment_dutycontainer, mFragments.get(index), String.valueOf(index));
            }
            trx.show(mFragments.get(index)).commit();
        }
        currentTabIndex = index;
    }

    public enum Location {
        BOTTOM
    }
}
