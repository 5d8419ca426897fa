/*
 * Loads the students of a class by posting the stored token and the classId, sorts them with
 * StudentManagerComparator, and lists them with SortGroupMemberAdapter; pulling to refresh repeats
 * the request. The network callback fills studentList and sends message 1 (no student has place
 * "1", with a toast that no monitor is set) or message 2 to the main-thread handler, which sorts
 * the list and binds or refreshes the adapter. Tapping a student opens ManageStudentActivity with
 * request code 227, and the returned "state" is written as the place of that student. The
 * SectionIndexer methods map sections to the char code of each student's first sort letter.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ManageStudentActivity;
import com.brileno.ubisyssafety.adapter.SortGroupMemberAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.GroupMemberBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.StudentManagerComparator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class StudentManageFragment extends Fragment implements SectionIndexer,OnRefreshListener{
	/**
	 * Cached so that inflation and listener setup happen once, while the data is reloaded on every
	 * onCreateView.
	 */
	private View view;
	private String classId;
	private SmartRefreshLayout srl_student;
	private ListView listView;
	private SortGroupMemberAdapter adapter;
	private List<GroupMemberBean> studentList = new ArrayList<GroupMemberBean>();
	private StudentManagerComparator pinyinComparator;
	private String token;
	/**
	 * Index of the last tapped row, which onActivityResult uses to find the student to update.
	 */
	private int positions;	//学生管理生的ListView position
	/**
	 * Becomes true once any loaded student has place "1", and picks message 2 over message 1.
	 */
	private boolean ismonitor = false;		//是否有班长
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				classId = arguments.getString("classId");
				// Read only when arguments exist; otherwise classId and token stay null.
				token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_student_manage, container,false);
			srl_student = (SmartRefreshLayout) view.findViewById(R.id.srl_student_manager);
			srl_student.setRefreshHeader(new ClassicsHeader(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
			listView = (ListView) view.findViewById(R.id.lv_student_manager);
			srl_student.setOnRefreshListener(this);
		}
		initData();
		initEvent();
		return view;
	}
	
	private void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				positions = position;
				GroupMemberBean groupMemberBean = studentList.get(position);
				Intent in=new Intent();
				in.putExtra("studentDetail", groupMemberBean);
				in.setClass(getActivity(), ManageStudentActivity.class);
				// 227 is the request code that onActivityResult checks for.
				startActivityForResult(in,227);
			}
			
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the activity returns no intent, data is null and nothing changes.
		if(requestCode==227 && data != null){
			String state=data.getStringExtra("state");
			// Relies on studentList keeping the order it had when the row was tapped.
			GroupMemberBean bean = studentList.get(positions);
			bean.setPlace(state);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The no-argument Handler binds to the thread that constructs the fragment, so the list and
	 * adapter work runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The fragment may have been detached before the message arrives.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "未设置班长", Toast.LENGTH_LONG).show();
				pinyinComparator = new StudentManagerComparator();
				Collections.sort(studentList, pinyinComparator);
				// 设置适配器
				if(adapter == null){
					adapter = new SortGroupMemberAdapter(getActivity(),studentList);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;

			case 2:
				// 有班长,按拼音排序
				pinyinComparator = new StudentManagerComparator();
				Collections.sort(studentList, pinyinComparator);
				if(adapter == null){
					adapter = new SortGroupMemberAdapter(getActivity(),studentList);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				
				break;
			}
			
		};
	};
	
	private void initData() {
		OkHttpUtils.post().url(Constant.STUDENT_MANNAGER)
						.addParams("token", token)
						.addParams("classid", classId)
						.build()
						.execute(new StringCallback() {
							
							@Override
							public void onResponse(String response) {
								// The response may arrive after the fragment has been detached.
								if (getActivity() == null) {
									return;
								}
								if (!TextUtils.isEmpty(response)) {
									List<GroupMemberBean> students = DataParser.parseStudentManagerData(response);
									// A null parse result is treated as a server failure, and the
									// toast shows the response's "msg" field.
									if (students == null) {
										// 请求失败
										Toast.makeText(getActivity(), JsonUtils.getJsonString(JsonUtils.parseFromJson(response), "msg"), Toast.LENGTH_LONG).show();
										return;
									}
									// Clearing and refilling keeps the list instance that the
									// adapter holds.
									studentList.clear();
									studentList.addAll(students);
											
									for (int i = 0; i < studentList.size(); i++) {
										String place = studentList.get(i).getPlace();
										if (place.equals("1")) {
											ismonitor = true;
									}}
									if (!ismonitor) {
										// 未设置班长
										mHandler.sendEmptyMessage(1);
									}else{
										// 设置了班长
										mHandler.sendEmptyMessage(2);
									}
								}
	
							}
							
							@Override
							public void onError(Call call, Exception e) {
								if (getActivity() == null) {
									return;
								}
								ToastUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
						}
		});
	}
	
	@Override
	public Object[] getSections() {
		// With an empty section array, a fast-scroll overlay has no section labels to show.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < studentList.size(); i++) {
			String sortStr = studentList.get(i).getSortLetters();
			// Compares a char code with the index; for example, section 65 matches the sort letter
			// 'A'. It returns -1 if no student matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, for example 66 for "B".
		return studentList.get(position).getSortLetters().charAt(0);
	}
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		initData();
		// The request runs in the background, so the spinner closes right away, before the
		// response arrives.
		srl_student.finishRefresh();
	}
}
