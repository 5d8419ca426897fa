/*
 * Shows the teacher's students for all of their classes as one sorted list, loaded from the
 * server. Both onResume and a pull-down refresh run initData, which builds the request from saved
 * preferences and calls getServer. The reply arrives in processSuccessResult, which refills
 * studentList in place, warns when no student holds place "1", sorts the list and refreshes the
 * adapter. The same studentList instance is shared by the adapter, the item-click handler and the
 * SectionIndexer methods, so a list position means the same student in all of them.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.SortGroupMemberAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.GroupMemberBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.StudentManagerComparator;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 学生管理界面
 * */
public class StudentManageActivity extends BaseActivity implements View.OnClickListener,SwipyRefreshLayout.OnRefreshListener,SectionIndexer {


    private ImageView iv_back;

    private TextView tv_title;

    private SwipyRefreshLayout swipyRefreshLayout;

    private NoScrollListView listView;

    private SortGroupMemberAdapter adapter;


    /**
     * Rebuilt on each successful load and used only to sort studentList.
     */
    private StudentManagerComparator pinyinComparator;


    /**
     * Never reassigned, because the adapter keeps this exact instance, so updates must clear and
     * refill it rather than replace it.
     */
    private List<GroupMemberBean> studentList = new ArrayList<>();

    /**
     * True when the last loaded list held at least one student whose place is "1".
     */
    private boolean ismonitor = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_manage);

        initView();

        initEvent();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);

        tv_title.setText("学生管理");

        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);

        listView = (NoScrollListView)findViewById(R.id.nslv_student_manager);

        swipyRefreshLayout = (SwipyRefreshLayout)findViewById(R.id.srl_student_manager);
        // Only the top edge triggers a refresh, which matches the direction check in onRefresh.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the list is reloaded each time and not just on
        // first launch.
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        res = SharedPreferUtils.getInstance().getString(StudentManageActivity.this,"classidlist","");

        classesInfos = DataParser.parseClasses(res);

        // Reset before joining so repeated loads do not keep appending ids; for class ids 3 and 7
        // the loop yields "3,7," with a trailing comma, and no classes yields an empty string.
        schoolId = "";
        for(int i=0;i<classesInfos.size();i++)
        {
            schoolId = schoolId+classesInfos.get(i).getClassId()+",";
        }

        token = SharedPreferUtils.getInstance().get(StudentManageActivity.this,"usertoken");

        params = new RequestParams();

        params.addBodyParameter("token",token);
        params.addBodyParameter("classid",schoolId);

        getServer(Constant.STUDENT_MANNAGER,"正在加载数据...",false,1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);

        // Stopped first so the spinner ends even when the body is empty and nothing else changes.
        swipyRefreshLayout.setRefreshing(false);

        if(!TextUtils.isEmpty(res))
        {
            // Cleared and refilled in place so the adapter, which holds this same list, sees the
            // new rows.
            studentList.clear();
            studentList.addAll(DataParser.parseStudentManagerData(res));

            // Reset for each load; any one student with place "1" sets it, so places "0","1","0"
            // give true and no toast is shown.
            ismonitor = false;
            for(int i=0;i<studentList.size();i++)
            {
                if(studentList.get(i).getPlace().equals("1"))
                {
                    ismonitor = true;
                }

            }
            if(!ismonitor)
            {
                Toast.makeText(StudentManageActivity.this,"未设置班长",Toast.LENGTH_LONG).show();
            }

            //根据a-z进行排序源数据
            pinyinComparator = new StudentManagerComparator();
            // Sorting happens before the adapter update, so the positions used by item clicks and
            // the indexer follow the sorted order.
            Collections.sort(studentList, pinyinComparator);

            // The adapter is built once; later loads only notify it, which works because the list
            // object never changes.
            if (adapter == null) {
                adapter = new SortGroupMemberAdapter(StudentManageActivity.this, studentList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        swipyRefreshLayout.setOnRefreshListener(this);

        iv_back.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into studentList because the adapter shows this same
                // sorted list.
                GroupMemberBean bean = studentList.get(position);

                Intent in = new Intent();

                // This putExtra overload compiles only if GroupMemberBean is Serializable or
                // Parcelable.
                in.putExtra("studentDetail",bean);
                in.setClass(StudentManageActivity.this,ManageStudentActivity.class);
                startActivity(in);

            }
        });

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Bottom pulls are ignored; only a top pull reloads.
        if(direction == SwipyRefreshLayoutDirection.TOP)
        {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back_baseTitle:

                finish();

                break;
            default: break;
        }
    }


    @Override
    public Object[] getSections() {
        // No section labels are provided; the two methods below work with character codes instead.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans in sorted order and returns the first student whose sort letters start with the
        // section's character, ignoring case; section 66 ('B') matches "b..." or "B...", and no
        // match gives -1.
        int position = -1;
        for (int i = 0; i < studentList.size(); i++) {
            String sortStr = studentList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of the first sort character as stored, without the upper-casing used
        // above; for example, "Zhang" gives 90.
        return studentList.get(position).getSortLetters().charAt(0);
    }
}
