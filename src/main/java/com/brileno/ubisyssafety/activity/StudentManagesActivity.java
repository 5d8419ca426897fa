/*
 * Shows the student management screen split by class, using the class list saved in preferences
 * under "classidlist". With exactly one class it puts a single StudentManageFragment into one
 * container. With none or several classes it fills a ViewPager with one fragment per class, links
 * it to a TabLayout and hides the other container. Each fragment receives its class id as the
 * "classId" argument. ButterKnife must bind the views before initValue runs, since both branches
 * use them.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.fragment.StudentManageFragment;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentManagesActivity extends AppCompatActivity {


    @BindView(R.id.iv_back_baseTitle)
    ImageView ivBackBaseTitle;
    @BindView(R.id.tv_title_baseTitle)
    TextView tvTitleBaseTitle;
    @BindView(R.id.btn_menu_baseTitle)
    Button btnMenuBaseTitle;
    @BindView(R.id.tv_menu_baseTitle)
    TextView tvMenuBaseTitle;
    @BindView(R.id.tab_student_manage)
    TabLayout tabStudentManage;
    @BindView(R.id.vp_student)
    ViewPager vpStudent;
    @BindView(R.id.fl_one_content)
    FrameLayout flOneContent;
    @BindView(R.id.fl_more_content)
    FrameLayout flMoreContent;

    //适配器
    private FgVpAdapter mFgVpAdapter;

    //标签
    private List<String> strings = new ArrayList<>();

    //只有一个班级时的班级id
    private String classId;
    //存放fragment
    private List<Fragment> mFragments = new ArrayList<>();

    //班级数据
    private String res;
    protected ArrayList<AddWorkClassesInfo> classesInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manages);
        new FillSystemUtil(this).fillSystemBar();
        // Must come before initValue, which reads the bound containers, tab strip and pager.
        ButterKnife.bind(this);
        initValue();
        initData();

    }

    private void initValue() {
        res = SharedPreferUtils.getInstance().getString(this, "classidlist", "");
        classesInfos = DataParser.parseClasses(res);
        // Exactly one class takes the single path; zero classes falls through to the tab path,
        // giving an empty pager and no tabs.
        if (classesInfos.size() == 1) {
            flOneContent.setVisibility(View.VISIBLE);
            flMoreContent.setVisibility(View.GONE);
            initOneFragment();
        } else {
            flOneContent.setVisibility(View.GONE);
            flMoreContent.setVisibility(View.VISIBLE);
            initMoreFragment();
        }
    }

    private void initData() {
        ivBackBaseTitle.setVisibility(View.VISIBLE);
        tvTitleBaseTitle.setText("学生管理");
        // The back arrow closes this screen.
        ivBackBaseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMoreFragment() {
        //填充列表数据
        for (int i = 0; i < classesInfos.size(); i++) {
            // Tab titles and fragments are added in pairs, so index i of strings labels index i of
            // mFragments.
            strings.add(classesInfos.get(i).className);
            mFragments.add(createFragment(classesInfos.get(i).getClassId()));
        }
        //标签较多时使用可滚动模式
        if (strings.size() > 5) {
            // Above five tabs the strip scrolls, as with six classes; five or fewer keep the
            // default fixed mode.
            tabStudentManage.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        //创建适配器
        if (mFgVpAdapter == null) {
            // The adapter is null on the only call, which comes from onCreate, so this branch runs
            // and the else branch would only refresh an existing adapter.
            mFgVpAdapter = new FgVpAdapter(getSupportFragmentManager(), strings, mFragments);
            vpStudent.setAdapter(mFgVpAdapter);
            //绑定tabLayout和ViewPage
            tabStudentManage.setupWithViewPager(vpStudent);
        } else {
            mFgVpAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 只有一个班级，碎片只加载一次
     * 获取第一个班级id
     */
    private void initOneFragment() {
        classId = classesInfos.get(0).getClassId();
        // Using replace rather than add leaves only this fragment in the container, even if one is
        // already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_one_content, createFragment(classId)).commit();
    }

    /**
     * 创建碎片对象
     */
    private StudentManageFragment createFragment(String classId) {
        StudentManageFragment studentFrag = new StudentManageFragment();
        Bundle bundle = new Bundle();
        // Passed as an argument rather than through a constructor so the system can restore the
        // class id when it recreates the fragment.
        bundle.putString("classId", classId);
        studentFrag.setArguments(bundle);
        return studentFrag;
    }


}
