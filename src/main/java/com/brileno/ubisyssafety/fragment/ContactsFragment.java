/*
 * Shows the signed-in user's contact directory as an expandable tree of school groups, class
 * groups and each class's teachers and parents, with a text search that swaps the tree for a flat
 * result list. The directory JSON is cached in shared preferences under "contact", parsed by
 * DataParser into treeList, and tidyData turns that list into tree nodes plus treemap, which maps
 * each clickable node's "pid…id…" key back to its bean. Network callbacks post messages to the
 * handler, which rebuilds the tree, reports failures, logs out, or opens a chat or a person's
 * details. Tapping a tree leaf or a search result first fetches that user's latest name and
 * avatar, patches treeList and the cache, and only then navigates.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.domain.EaseUser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ChatActivity;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.activity.MainActivity;
import com.brileno.ubisyssafety.activity.PersonDetailsActivity;
import com.brileno.ubisyssafety.adapter.ContactFragmentSearchAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.contactdata.bean.FileBean;
import com.brileno.ubisyssafety.contactdata.tree_bean.Node;
import com.brileno.ubisyssafety.contactdata.tree_bean.TreeListViewAdapter;
import com.brileno.ubisyssafety.contactdata.tree_view.SimpleTreeAdapter;
import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends Fragment {

	private EditText query;
	private InputMethodManager inputMethodManager;
	private String key;

	private ImageButton clearSearch;

	private String token;
	private ListView treeListView;

	private ListView lvContactFragment;

	private ContactFragmentSearchAdapter searchadapter;

	private SimpleTreeAdapter treeAdapter;

	private List<AdressListBean> treeList;

	/**
	 * Filled by tidyData; keys are "pid" + parent id + "id" + node id, the same form the tree
	 * click listener builds from the clicked Node.
	 */
	Map<String, AdressListBean> treemap;

	private Map<String, EaseUser> contactsMap;

	/**
	 * Handler message that rebuilds the tree adapter from treeList; message 2 forces logout and
	 * message 3 opens the selected contact.
	 */
	private static final int MSG_SUCESS = 0;

	private static final int MSG_CONTACTS_FAILURE = 1;
	private String cacheRes;
	private SmartRefreshLayout srl;
	private TextView tvShowNocontacts;
	private String errorMessage;
	private LinearLayout llContact;

	/**
	 * Current search matches; the search adapter shows this list, and handler message 3 reads it
	 * by the clicked position.
	 */
	private List<AdressListBean> tempFilterList = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contacts_fragment, container,
				false);

		FillSystemUtil fillSystemUtil = new FillSystemUtil(getActivity());
		fillSystemUtil.fillSystemBarTM();

		token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");

		treeListView = view.findViewById(R.id.expandableListView);

		lvContactFragment = view.findViewById(R.id.lv_contactfragment);

		tvShowNocontacts = view.findViewById(R.id.tv_show_no_contact);

		llContact = view.findViewById(R.id.ll_contact);

		// A non-empty cache lets the tree be drawn at once while initData asks the server for a
		// newer copy.
		cacheRes = SharedPreferUtils.getInstance().get(getActivity(),
				"contact");
		srl = view.findViewById(R.id.srl_contact);
		srl.setRefreshHeader(new ClassicsHeader(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
		// Pull-to-refresh is turned off, so the header set above never shows through a gesture.
		srl.setEnableRefresh(false);
		if (!TextUtils.isEmpty(cacheRes)) {
			treeList = DataParser.getDatas(getActivity(), cacheRes);
			if (treeList != null && treeList.size() > 0) {
				// The message is handled later on the main looper, so the cached tree appears
				// after the view is returned; initData then runs in every branch.
				handler.sendEmptyMessage(MSG_SUCESS);
				initData();
			} else {
				initData();
			}

		} else {
			initData();
		}

		initEvent();

		return view;
	}

	private void initEvent() {

	}

	/**
	 * Position of the clicked search result, or -1 when the click came from the tree;
	 * requstWebUpdata sets it and handler message 3 reads it to pick tempFilterList or treemap.
	 */
	private int post = -1;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on the main thread, so the network callbacks reach the views only through the messages
	 * posted here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SUCESS:
				// Each rebuild makes a new adapter from the current treeList, which also recreates
				// treemap inside tidyData.
				treeAdapter = null;
				try {
					treeAdapter = new SimpleTreeAdapter<FileBean>(
							treeListView, ContactsFragment.this.getActivity(),
							tidyData(treeList), 0, treemap);
					treeAdapter
							.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
								@Override
								public void onClick(Node node, int position) {
									// Only leaves map to a contact or group bean in treemap;
									// folder nodes such as the school header or the teacher and
									// parent folders have no entry.
									if (node.isLeaf()) {// 如果是叶子节点
										key = "pid" + node.getpId() + "id"
												+ node.getId();
										// Passing -1 marks this as a tree click, so message 3
										// later reads the bean through key rather than from the
										// search list.
										requstWebUpdata(treemap.get(key).getUserId().toLowerCase(), -1);
									}
								}
							});

					treeListView.setAdapter(treeAdapter);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				break;

			case MSG_CONTACTS_FAILURE:

				Toast.makeText(getActivity(), "刷新好友失败", Toast.LENGTH_SHORT)
						.show();

				break;
			// Sent when the server answers with status "0" and islose "0"; the server's msg is
			// shown before the chat session is logged out.
			case 2:
				ToastUtils.showToast(getActivity(), errorMessage);
				HXAppHelper.getInstance().logout(false, new EMCallBack() {

					@Override
					public void onSuccess() {
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								getActivity().finish();
								Intent intent = new Intent(getActivity(),LoginActivity.class);
								// These flags clear the existing task so the login screen becomes
								// the only activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
					}
				});

				break;
			case 3:
				if (post > -1){
					// Search click: the bean comes from the current result list at the clicked
					// position.
					AdressListBean temp = tempFilterList.get(post);
					Intent ms = new Intent();
					// getContactType gives 1 for a school group, 2 for a class group, 3 for a
					// teacher, 4 for a parent and 5 otherwise; type 5 starts no activity.
					switch (getContactType(temp)) {
						case 1:
						case 2:// 群聊
							ms.setClass(getActivity(), ChatActivity.class);
							ms.putExtra("chatType", 2);
							// Group chats are keyed by the lower-cased group id, while the person
							// branches below use the lower-cased user id.
							ms.putExtra("userId", temp.getGroupId().toLowerCase());
							ms.putExtra("nickName", temp.getName());
							startActivity(ms);

							break;
						case 3:
						case 4:// 个人详情
							ms.setClass(getActivity(),
									PersonDetailsActivity.class);

							ms.putExtra("userId",  temp.getUserId().toLowerCase());
							ms.putExtra("nickName", temp.getName());
							ms.putExtra("picPath",
									temp.getPicPath());

							// Empty values and the literal text "null" are both sent as an empty
							// string so the details screen gets a blank field.
							if (TextUtils.isEmpty(
									temp.getPhone())
									|| "null".equals(
									temp.getPhone())) {
								ms.putExtra("sPhone", "");
							} else {
								ms.putExtra(
										"sPhone",
										temp.getPhone());
							}
							if (TextUtils.isEmpty(
									temp.getSubject())
									|| "null".equals(
									temp.getSubject())) {
								ms.putExtra("subject", "");
							} else {
								ms.putExtra(
										"subject",
										temp.getSubject());
							}
							if (temp.getSex()== null
									|| TextUtils.isEmpty(
									temp.getSex())
									|| "null".equals(
									temp.getSex())) {
								ms.putExtra("sex", "");
							} else {
								ms.putExtra(
										"sex",
										temp.getSex());
							}
							startActivity(ms);

							break;
						default:
							break;
					}
				}else {
					// Redraws the tree so a name or avatar just updated by requstWebUpdata shows
					// up.
					treeAdapter.notifyDataSetChanged();
					Intent ms = new Intent();
					// key holds the last tree leaf clicked, so this branch depends on that click
					// having happened first.
					switch (getContactType(treemap.get(key))) {
						case 1:
						case 2:// 群聊
							ms.setClass(getActivity(), ChatActivity.class);
							ms.putExtra("chatType", 2);
							ms.putExtra("userId", treemap.get(key).getGroupId().toLowerCase());
							ms.putExtra("nickName", treemap.get(key).getName());
							startActivity(ms);

							break;
						case 3:
						case 4:// 个人详情
							ms.setClass(getActivity(),
									PersonDetailsActivity.class);

							ms.putExtra("userId",  treemap.get(key).getUserId().toLowerCase());
							ms.putExtra("nickName", treemap.get(key).getName());
							ms.putExtra("picPath",
									treemap.get(key).getPicPath());

							if (TextUtils.isEmpty(
									treemap.get(key).getPhone())
									|| "null".equals(
									treemap.get(key).getPhone())) {
								ms.putExtra("sPhone", "");
							} else {
								ms.putExtra(
										"sPhone",
										treemap.get(key).getPhone());
							}
							if (TextUtils.isEmpty(
									treemap.get(key).getSubject())
									|| "null".equals(
									treemap.get(key).getSubject())) {
								ms.putExtra("subject", "");
							} else {
								ms.putExtra(
										"subject",
										treemap.get(key).getSubject());
							}
							if (treemap.get(key).getSex()== null
									|| TextUtils.isEmpty(
									treemap.get(key).getSex())
									|| "null".equals(
									treemap.get(key).getSex())) {
								ms.putExtra("sex", "");
							} else {
								ms.putExtra(
										"sex",
										treemap.get(key).getSex());
							}
							startActivity(ms);

							break;
						default:
							break;
					}
				}


				// The slide transition is applied after both branches, once the switch has run.
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	};

	/**
	 * Builds a flat list of FileBean nodes, each with an id and a parent id (0 for the root), and
	 * fills treemap for every clickable leaf.
	 */
	private List<FileBean>  tidyData(List<AdressListBean> treeList){

		List<AdressListBean> sctidytreelist = new ArrayList<>();
		List<AdressListBean> classtidytreelist = new ArrayList<>();
		List<AdressListBean> tidytreelist = new ArrayList<>();
		// Splits the beans into school groups, class groups, and everything else (teacher and
		// parent members), in that order of precedence.
		for (int i=0;i<treeList.size();i++){
			if(treeList.get(i).isSchool()){
				sctidytreelist.add(treeList.get(i));
			}else if(treeList.get(i).isIsclass()){
				classtidytreelist.add(treeList.get(i));
			}else {
				tidytreelist.add(treeList.get(i));
			}
		}
		treemap = new HashMap<>();
		List<FileBean> treelist = new ArrayList<>();
		List<Map<String,Object>> scKeylist = new ArrayList<>();
		List<Map<String,Object>> classKeylist = new ArrayList<>();
		// Folder ids start at 10000 so they stay apart from the small leaf ids used for groups and
		// members; 10000 is the school header and 10001 the class header.
		int index = 10000;
		if (sctidytreelist.size()>0) {
			treelist.add(new FileBean(index, 0, "学校群"));
			// The class header is added only when school groups exist too, since class groups are
			// listed only under a matching school below.
			if (classtidytreelist.size() > 0) {
				treelist.add(new FileBean(10001, 0, "班级群"));
			}
		}
		// Each school group gets id 1, 2, … under parent 10000; scKeylist keeps its scId and name
		// for matching classes.
		for (int i=1;i<=sctidytreelist.size();i++){
			//学校群子节点的id从1开始依次取值
			treelist.add(new FileBean(i, index,
					sctidytreelist.get(i-1).getName()));
			treemap.put("pid"+index+"id"+i,sctidytreelist.get(i-1));
			Map<String, Object> scKey = new HashMap<>();
			scKey.put("scId",sctidytreelist.get(i-1).getScId());
			scKey.put("name",sctidytreelist.get(i-1).getName());
			scKeylist.add(scKey);
		}
		for (int i=0;i<scKeylist.size();i++){
			// Example with two classes, school i=0 and class j=1 matching its scId: the group leaf
			// gets id 1*3+1+2*0 = 4 under 10001, named school name plus class name; the class
			// folder gets 10005 under the root, with teacher 10006 and parent 10007 below it.
			for (int j=0;j<classtidytreelist.size();j++){
				//班级群子节点的id为j*3+1再加上群数×i，教师节点为j*3+10003，家长节点为j*3+10004
				if(scKeylist.get(i).get("scId").equals(classtidytreelist.get(j).getScId())){
					treelist.add(new FileBean(j*3+1+classtidytreelist.size()*i,10001,scKeylist.get(i).get("name") + classtidytreelist.get(j).getName()));
					treemap.put("pid"+10001+"id"+(j*3+1+classtidytreelist.size()*i),classtidytreelist.get(j));
					FileBean classbean = new FileBean(j*3+10002,0,classtidytreelist.get(j).getName());
					treelist.add(classbean);
					FileBean teacherbean = new FileBean(j*3+10003,j*3+10002,"教师");
					FileBean parentbean = new FileBean(j*3+10004,j*3+10002,"家长");
					treelist.add(teacherbean);
					treelist.add(parentbean);
					// Records the folder ids, the folder node objects and the group id so the
					// member pass can attach people and later remove empty folders.
					Map<String, Object> classKey = new HashMap<>();
					classKey.put("parentid",j*3+10004);
					classKey.put("parent",parentbean);
					classKey.put("teacherid",j*3+10003);
					classKey.put("teacher",teacherbean);
					classKey.put("groupId",classtidytreelist.get(j).getGroupId());
					classKey.put("class",classbean);
					classKeylist.add(classKey);
				}
			}
		}
		//判断教师家长节点的值，哪个节点下方子节点为空就删除哪个节点，两个都为空时连班级节点一起删除
		for (int j =0;j<classKeylist.size();j++){
			int teachernumb = 0;
			int parentnumb = 0;
			//教师与家长子节点的id按i*2间隔取值
			for (int i = 0;i<tidytreelist.size();i++){
				if(tidytreelist.get(i).getGroupId().equals(classKeylist.get(j).get("groupId"))){
					if(tidytreelist.get(i).isIsteacher()){
						treelist.add(new FileBean((i*2+1), (Integer)classKeylist.get(j).get("teacherid"), tidytreelist.get(i).getName()));
						treemap.put("pid" + classKeylist.get(j).get("teacherid") + "id" + (i*2+1), tidytreelist.get(i));
						teachernumb++;
					}else if(tidytreelist.get(i).isIsparent()){
						treelist.add(new FileBean((i*2+2), (Integer)classKeylist.get(j).get("parentid"), tidytreelist.get(i).getName()));
						treemap.put("pid" + classKeylist.get(j).get("parentid") + "id" + (i*2+2), tidytreelist.get(i));
						parentnumb++;
					}
				}
			}
			// List.remove(Object) drops the first node equal to the folder object kept in
			// classKey, so an empty teacher or parent folder is not shown.
			if(teachernumb==0){
				treelist.remove(classKeylist.get(j).get("teacher"));
			}
			if(parentnumb==0){
				treelist.remove(classKeylist.get(j).get("parent"));
			}
			// With neither teachers nor parents the class folder itself is removed as well.
			if(teachernumb==0&&parentnumb==0){
				treelist.remove(classKeylist.get(j).get("class"));
			}
		}

    	return treelist;
	}

	/**
	 * The flags are checked in a fixed order, so a bean flagged as school is type 1 whatever its
	 * other flags say.
	 */
	private int getContactType(AdressListBean adressBean) {
		if(adressBean.isSchool()){
			return 1;
		}else if(adressBean.isIsclass()){
			return 2;
		}else if(adressBean.isIsteacher()){
			return 3;
		}else if(adressBean.isIsparent()){
			return 4;
		}else {
			return 5;
		}
	}

	/**
	 * Asks the server for the directory with the saved token and the current time in milliseconds;
	 * replies come back on the callback.
	 */
	private void initData() {
		String timestamp = Long.toString(new Date().getTime());
		OkHttpUtils.post().url(Constant.CONTACT_URL)
				.addParams("token", token)
				.addParams("timestamp",timestamp)
				.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				handler.sendEmptyMessage(MSG_CONTACTS_FAILURE);
			}

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = JsonUtils.parseFromJson(response);
				String status = JsonUtils.getJsonString(jsonObject, "status");
				// Status "0" is a failure; only when islose is also "0" does it trigger the forced
				// logout, otherwise the reply is ignored.
				if ("0".equals(status)) {
					errorMessage = JsonUtils.getJsonString(jsonObject, "msg");
					String islose = JsonUtils.getJsonString(jsonObject, "islose");
					if("0".equals(islose)){
						handler.sendEmptyMessage(2);
					}
				} else {
					// An unchanged reply leaves the tree alone; a new one is cached, reparsed into
					// treeList and rebuilt through MSG_SUCESS.
					if (!cacheRes.equals(response)) {
						SharedPreferUtils.getInstance().putString(
								getActivity(), "contact", response);
						treeList = DataParser.getDatas(getActivity(), response);
						handler.sendEmptyMessage(MSG_SUCESS);
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A saved isConflict flag (see onSaveInstanceState) skips wiring the search box.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		query = getView().findViewById(R.id.query);
		// 搜索框
		clearSearch = (ImageButton) getView().findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit refilters at once; an empty text shows the tree again.
				filterData(s.toString());
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.VISIBLE);
					tvShowNocontacts.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which restores the
				// tree view.
				ContactsFragment.this.query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not set to keep it hidden and some view has
		// focus, since the window token comes from that focused view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes the host is MainActivity; the conflict state takes precedence over the
		// removed-account flag.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("accountremoved", true);
		}
	}

	// 查询
	private void filterData(String filterStr) {
		// Cleared first so each call starts from an empty result list shared with the adapter.
		tempFilterList.clear();
		// 如果为空时就显示一级页面
		if (treeAdapter != null) {
			if (TextUtils.isEmpty(filterStr)) {
				srl.setVisibility(View.VISIBLE);
				treeListView.setVisibility(View.VISIBLE);
				lvContactFragment.setVisibility(View.GONE);
				tvShowNocontacts.setVisibility(View.GONE);
				if (treeList != null && treeList.size() > 0) {
					treeAdapter.notifyDataSetChanged();
				}
			} else {
				// 不为空时的页面
				srl.setVisibility(View.GONE);
				treeListView.setVisibility(View.GONE);
				lvContactFragment.setVisibility(View.VISIBLE);

				for (int i = 0; i < treeList.size(); i++) {
					String childName;
					AdressListBean sortChildModel = treeList.get(i);
					// Parents are matched on their subject field and everyone else on their name;
					// the match is a case-sensitive substring test, so "Li" finds "Lisa" but not
					// "lisa".
					if (sortChildModel.isIsparent()) {
						childName = sortChildModel.getSubject();
					}else {
						childName = sortChildModel.getName();
					}
					if (childName.contains(filterStr)) {
						tempFilterList.add(sortChildModel);
					}
				}

				if (tempFilterList.size() == 0) {
					tvShowNocontacts.setVisibility(View.VISIBLE);
					llContact.setBackgroundColor(Color.parseColor("#ededed"));
				} else {
					tvShowNocontacts.setVisibility(View.GONE);
					llContact.setBackgroundColor(Color.parseColor("#ffffff"));
					query.setBackgroundColor(Color.parseColor("#ffffff"));
				}

			}

			// The adapter is made once and then handed the refreshed list on later calls.
			if (searchadapter == null) {
				searchadapter = new ContactFragmentSearchAdapter(getActivity(),
						tempFilterList);
				lvContactFragment.setAdapter(searchadapter);
			} else {
				searchadapter.setList(tempFilterList);
				searchadapter.notifyDataSetChanged();
			}
			lvContactFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The clicked position is passed on so message 3 can find the same bean in
					// tempFilterList.
					requstWebUpdata(tempFilterList.get(position).getUserId().toLowerCase(), position);
				}

			});


		}

	}

	private void requstWebUpdata(String userId,int position) {
		// Stored before the request so message 3 knows which kind of click started it.
		post = position;
		OkHttpUtils.post().url(Constant.UPDATE_GET_INFO)
				.addParams("token", token)
				.addParams("userid",  userId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// When status and isnew are both "1", the returned userid, username and
					// picpath replace the in-memory bean and the cached JSON; in every other
					// status case navigation still goes ahead with the data already held.
					if (json.getString("status").equals("1")) {
						if (json.getString("isnew").equals("1")) {
							JSONObject jsondata = json.getJSONObject("data");
								for (int j=0;j<treeList.size();j++){
									AdressListBean adreesBean = treeList.get(j);
									if(adreesBean.getUserId().equals(jsondata.getString("userid"))){
										adreesBean.setPicPath(jsondata.getString("picpath"));
										adreesBean.setName(jsondata.getString("username"));
									}
								}
								// The whole cached reply is parsed, patched in place by
								// updateContact, and written back, so the next cold start shows
								// the new name and avatar.
								JSONObject cache = new JSONObject(SharedPreferUtils.getInstance().get(ContactsFragment.this.getActivity(), "contact"));
								updateContact(cache, jsondata);
								SharedPreferUtils.getInstance().putString(
										ContactsFragment.this.getActivity(), "contact",
										cache.toString());
								handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}

				} catch (JSONException e) {
					// A malformed reply stops here with no message sent, so no screen is opened.
					e.printStackTrace();
				}
			}

		});
	}

	// 缓存的通讯录（服务器返回的格式）中更新该联系人的名字和头像
	private static void updateContact(Object json, JSONObject data) throws JSONException {
		// Walks arrays and objects recursively, so a matching user is found at any depth of the
		// cached reply.
		if (json instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				updateContact(((JSONArray) json).get(i), data);
			}
		} else if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			// optString gives an empty string when an object has no userid, so such objects never
			// match and only their children are searched.
			if (data.getString("userid").equals(obj.optString("userid"))) {
				obj.put("name", data.getString("username"));
				obj.put("picpath", data.getString("picpath"));
			}
			// Child values are searched too, after any update to this object, so nested users are
			// also patched.
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				updateContact(obj.get(keys.next()), data);
			}
		}
	}

	// 初始化contancts
	public void refresh() {
		Map<String, EaseUser> m = HXAppHelper.getInstance().getContactList();
		// Hashtable.clone gives a shallow copy, so later changes to the helper's table do not
		// change the map stored here.
		if (m instanceof Hashtable<?, ?>) {
			m = (Map<String, EaseUser>) ((Hashtable<String, EaseUser>) m)
					.clone();
		}
		setContactsMap(m);
	}

	// 联系人集合
	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}



}
