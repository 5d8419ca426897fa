/*
 * Shows a paged list of parent-school articles for one label code and the user's classes, with
 * pull-to-refresh and load-more. onCreate gathers the request inputs: the label code from the
 * arguments, and the user name, token and a comma-joined class id string from shared preferences.
 * onCreateView wires the refresh layout and starts an automatic refresh. Refresh and load-more
 * both go through loadData, whose network callback parses the reply into tempDatas, records the
 * request kind in type and posts a message to mHandler, which then rebuilds or extends the list.
 * Tapping a row opens the detail screen, and its result writes updated counters back into the
 * tapped row.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ParentSchoolDetailActicity;
import com.brileno.ubisyssafety.adapter.ParentSchoolAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.ClassInfobean;
import com.brileno.ubisyssafety.domain.ParentSchoolBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * 亲子学堂界面
 */
public class ParentSchoolFragment extends Fragment implements OnRefreshLoadmoreListener {

    private SmartRefreshLayout swipeForParents;
    private RecyclerView rvParents;
    private ParentSchoolBean parentSchoolBean;
    private String msgs;
    /**
     * Items of the latest reply only; the handler copies them into finalDatas, the list handed to
     * the adapter.
     */
    private List<ParentSchoolBean.DataBean> tempDatas = new ArrayList<>();
    /**
     * Rows accumulated across pages; cleared only by a refresh that returned items, and indexed by
     * row position in the click listener and in onActivityResult.
     */
    private List<ParentSchoolBean.DataBean> finalDatas = new ArrayList<>();
    private String res;
    protected ArrayList<ClassInfobean> classInfos = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ParentSchoolAdapter adapter;
    /**
     * Row index of the last tapped item, kept so onActivityResult knows which row of finalDatas to
     * update when the detail screen returns.
     */
    private int clickPosition = 0;
    /**
     * Class ids joined with a trailing comma, e.g. ids 12 and 34 give "12,34,"; stays null when
     * there are no arguments or the stored JSON fails to parse.
     */
    private String classId;
    private ImageView imageView;
    private String labelcode;
    private String username;
    private String token;
    /**
     * 1-based page number sent to the server; reset to 1 on refresh, raised before each load-more
     * and lowered again if that load fails.
     */
    private int pagenum = 1;
    private long timeSteamp;

    private int lastVisibleItem;
    /**
     * Kind of the request whose reply was handled last: 0 replaces the list, 1 appends to it. Set
     * in onResponse and read later by the handler.
     */
    private int type = 0;
    
    /**
     * Built with the no-argument Handler constructor, so messages from the network callback are
     * handled on the looper of the thread that created the fragment. Message 1 means there are
     * items, 2 means none, and 3 means the status was not "1" and the server message is toasted;
     * messages are ignored once the fragment has no activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    rvParents.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // A refresh rebuilds the layout manager, divider and adapter from scratch
                    // around finalDatas and installs the row-click listener.
                    if (type == 0) {
                        finalDatas.clear();
                        finalDatas.addAll(tempDatas);
                        //创建布局管理
                        layoutManager = new LinearLayoutManager(getActivity());
                        //设置布局管理器
                        rvParents.setLayoutManager(layoutManager);
                        // Any exception thrown while adding the divider is discarded, so the list
                        // setup continues.
                        try {
                            rvParents.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                        } catch (Exception e) {
                        }
                        adapter = new ParentSchoolAdapter(finalDatas, getActivity());
                        rvParents.setAdapter(adapter);
                        adapter.setOnItemClick(new ParentSchoolAdapter.setOnRvItemClickListener() {
                            @Override
                            public void onRvItemClickListener(View view, int position) {
                                clickPosition = position;
                                ParentSchoolBean.DataBean dataBean = finalDatas.get(position);
                                String msgid = dataBean.getMsgid();
                                Intent intent = new Intent(getActivity(), ParentSchoolDetailActicity.class);
                                intent.putExtra("tittle", dataBean.getTitle());
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("deptid", dataBean.getDeptid());
                                intent.putExtra("likeNum", dataBean.getLikenum());
                                intent.putExtra("liked", dataBean.getIsliked());
                                intent.putExtra("readNum", dataBean.getClicknum());
                                intent.putExtra("teacherName", username);
                                intent.putExtra("iscollect", dataBean.getIffav());
                                intent.putExtra("url", dataBean.getUrl());
                                // Request code 405 is matched in onActivityResult together with
                                // result code 406.
                                startActivityForResult(intent, 405);
                            }
                        });
                    } else if (type == 1) {
                        // Load-more appends the new page to the existing adapter list; this path
                        // relies on an earlier refresh having created adapter.
                        finalDatas.addAll(tempDatas);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // No items on a refresh shows the animated empty image in place of the list;
                    // no items on a load-more keeps the list and tells the layout there is nothing
                    // more to load.
                    if (type == 0) {
                        rvParents.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(R.drawable.content_empty).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    } else {
                        rvParents.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        swipeForParents.setLoadmoreFinished(true);
                    }
                    break;
                case 3:
                    ToastUtils.showToast(getActivity(), msgs);
                    break;
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ParentSchoolFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, labelcode, username, token and classId all stay null.
        if (getArguments() != null) {
            labelcode = getArguments().getString("labelcode");
            username = SharedPreferUtils.getInstance().get(getActivity(), "userName");
            token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
            res = SharedPreferUtils.getInstance().getString(getActivity(), "classidall", "");
            try {
                Gson gson = new Gson();
                // Each element of the stored array is turned back into a string and parsed by Gson
                // into a ClassInfobean.
                JSONArray jsonArray = new JSONArray(res);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String result = jsonArray.get(i).toString();
                    classInfos.add(gson.fromJson(result, ClassInfobean.class));
                }
                classId = "";
                for (int i = 0; i < classInfos.size(); i++) {
                    classId += (classInfos.get(i).getClassid() + ",");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parent_shool, container, false);
        swipeForParents = (SmartRefreshLayout) view.findViewById(R.id.swipe_for_parents);
        rvParents = (RecyclerView) view.findViewById(R.id.rv_parents);
        imageView = (ImageView) view.findViewById(R.id.iv_empty);
        swipeForParents.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        swipeForParents.setRefreshHeader(new ClassicsHeader(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        swipeForParents.setOnRefreshLoadmoreListener(this);
        // autoRefresh reaches onRefresh through the listener set above, which performs the first
        // page load.
        swipeForParents.autoRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's 406 result is handled: its read count, like count, favourite
        // flag and like flag overwrite the row at clickPosition before the list is redrawn.
        if (requestCode == 405 && resultCode == 406) {
            finalDatas.get(clickPosition).setClicknum(data.getStringExtra("readNum"));
            finalDatas.get(clickPosition).setLikenum(data.getStringExtra("likeNum"));
            finalDatas.get(clickPosition).setIffav(data.getStringExtra("iscollect"));
            finalDatas.get(clickPosition).setIsliked(data.getStringExtra("isLike"));
            adapter.notifyDataSetChanged();
        }
    }

    //加载数据

    /**
     * @param LodeType 判断是刷新还是加载的值，==0代表刷新，==1 代表加载
     */
    private void loadData(final int LodeType) {
        // 去掉末尾的逗号；没有班级时传空值
        String id = TextUtils.isEmpty(classId) ? "" : classId.substring(0, (classId.length() - 1));
        // The request sends page size 10 and the current time in milliseconds as timestamp,
        // alongside the token, class ids, page number, user name and label code.
        OkHttpUtils
                .post()
                .url(Constant.PARENT_SCHOOL)
                .addParams("token", token)
                .addParams("deptid", id)
                .addParams("pagenum", String.valueOf(pagenum))
                .addParams("pagesize", 10 + "")
                .addParams("username", username)
                .addParams("labelcode", labelcode)
                .addParams("timestamp", new Date().getTime() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() == null) {
                            return;
                        }
                        // 加载更多失败时退回页码，下次仍加载这一页
                        if (LodeType == 1) {
                            pagenum--;
                        }
                        ToastUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
                    }

                    @Override
                    public void onResponse(String response) {
                        // type is set before any message is posted, so the handler knows whether
                        // to replace or append.
                        type = LodeType;
                        Gson gson = new Gson();
                        parentSchoolBean = gson.fromJson(response, ParentSchoolBean.class);
                        msgs = parentSchoolBean.getMsg();
                        // Clearing first means a status other than "1" leaves tempDatas empty, so
                        // messages 3 and then 2 are posted: the server message is toasted, then
                        // the empty state follows.
                        tempDatas.clear();
                        if (parentSchoolBean.getStatus().equals("1")) {
                            tempDatas = parentSchoolBean.getData();
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                        if (tempDatas.size() > 0) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    /**
     * 加载更多的监听器
     *
     * @param refreshlayout
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number rises before the request, and finishLoadmore runs at once without
        // waiting for the reply.
        pagenum++;
        loadData(1);
        swipeForParents.finishLoadmore();
    }

    /**
     * 刷新的监听器
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging to the first page and re-enables load-more, which an earlier empty
        // load-more may have turned off; finishRefresh also runs straight away while the request
        // is still in flight.
        pagenum = 1;
        loadData(0);
        swipeForParents.setLoadmoreFinished(false);
        swipeForParents.isEnableLoadmore();
        swipeForParents.finishRefresh();
    }
}
