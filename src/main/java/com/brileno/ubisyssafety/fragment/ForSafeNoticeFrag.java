/*
 * Shows a paged list of notices for one label code, fetched from the server with the user's token,
 * name and class ids. Pull-to-refresh reloads page 1 and load-more fetches the next page of 10.
 * The network callback parses the JSON, stores the page in tempDatas and the load type in Type,
 * then posts a code to mHandler. The handler either replaces or extends finalDatas, the list the
 * adapter displays, or shows the empty image or the server message. Tapping an item opens the
 * detail screen for result, and a returning result writes the changed counters back into the
 * tapped entry.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.brileno.ubisyssafety.activity.SafeNoticeDetailActicity;
import com.brileno.ubisyssafety.adapter.SafeNoticeAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.ClassInfobean;
import com.brileno.ubisyssafety.domain.SafeNoticeBean;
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

public class ForSafeNoticeFrag extends Fragment implements OnRefreshLoadmoreListener {


    private SmartRefreshLayout refreshLayout;
    private ImageView iv_empty;
    private String labelcode;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadmore increments it before requesting,
     * and a failed load-more steps it back.
     */
    private int pagenum = 1;
    private String token;
    private String username;
    /**
     * Holds only the latest response's page; onResponse replaces it with the parsed list rather
     * than filling it.
     */
    private List<SafeNoticeBean.DataBean> tempDatas = new ArrayList<>();
    /**
     * The list handed to the adapter, so it must be changed in place (clear/addAll) for
     * notifyDataSetChanged to show the new rows.
     */
    private List<SafeNoticeBean.DataBean> finalDatas = new ArrayList<>();
    private RecyclerView recyclerView;
    private SafeNoticeAdapter adapter;
    private SafeNoticeBean safeNoticeBean;
    /**
     * Index into finalDatas of the last opened item; onActivityResult writes the returned values
     * back to this index.
     */
    private int clickPosition = 0;
    /**
     * Comma-terminated class id list such as "3,7,"; loadData strips the final comma before
     * sending it.
     */
    private String classId;
    /**
     * Load type of the latest response, read by mHandler: 0 replaces the list, 1 appends to it.
     */
    private int Type = 0;
    private LinearLayoutManager layoutManager;
    private String msgs;
    private int lastVisibleItem;
    private String res;
    protected ArrayList<ClassInfobean> classInfos = new ArrayList<>();


    public ForSafeNoticeFrag() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, labelcode, credentials and classId all stay null.
        if (getArguments() != null) {
            labelcode = getArguments().getString("labelcode");
            username = SharedPreferUtils.getInstance().get(getActivity(), "userName");
            token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
            res = SharedPreferUtils.getInstance().getString(getActivity(), "classidall", "");
            // If the JSON fails to parse, the exception is caught before classId is assigned, so
            // it stays null and loadData sends an empty deptid.
            try {
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(res);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String result = jsonArray.get(i).toString();
                    classInfos.add(gson.fromJson(result, ClassInfobean.class));
                }
                classId = "";
                // Example: class ids 3 and 7 give "3,7,".
                for (int i = 0; i < classInfos.size(); i++) {
                    classId += classInfos.get(i).getClassid() + ",";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fro_safe_notice, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_for_safe_notice);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_safe_notice);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        // Triggers onRefresh, which issues the first page-1 request; no other call starts loading.
        refreshLayout.autoRefresh();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收是否更改状态
        if (requestCode == 405 && resultCode == 406) {
            String readNum = data.getStringExtra("readNum");
            finalDatas.get(clickPosition).setClicknum(readNum);
            String likeNum = data.getStringExtra("likeNum");
            finalDatas.get(clickPosition).setLikenum(likeNum);
            String iscollect = data.getStringExtra("iscollect");
            finalDatas.get(clickPosition).setIffav(iscollect);
            String isLike = data.getStringExtra("isLike");
            finalDatas.get(clickPosition).setIsliked(isLike);
            adapter.notifyDataSetChanged();
        }

    }

    private void loadData(final int LodeType) {
        // 去掉末尾的逗号
        String the_classId = classId == null || classId.isEmpty() ? "" : classId.substring(0, classId.length() - 1);
        String timestamp = "" + new Date().getTime();
        // Sends the current pagenum with a fixed page size of 10, so an empty page marks the end
        // of the data.
        OkHttpUtils.post().url(Constant.EDUCATION_INFORMATION)
                .addParams("token", token)
                .addParams("labelcode", labelcode)
                .addParams("deptid", the_classId)
                .addParams("username", username)
                .addParams("pagenum", String.valueOf(pagenum))
                .addParams("pagesize", "10")
                .addParams("timestamp", timestamp)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // A response arriving after the fragment has detached has no activity to toast on,
                // so it is dropped.
                if (getActivity() == null) {
                    return;
                }
                // 加载更多失败时退回页码，下次仍加载这一页
                if (LodeType == 1) {
                    // Example: load-more raised pagenum from 2 to 3; on failure it returns to 2,
                    // so the next load-more asks for 3 again.
                    pagenum--;
                }
                ToastUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                tempDatas.clear();
                // Recorded here, not in onLoadmore/onRefresh, so the handler applies the mode of
                // the request that actually answered.
                Type = LodeType;
                Gson gson = new Gson();
                safeNoticeBean = gson.fromJson(response, SafeNoticeBean.class);
                msgs = safeNoticeBean.getMsg();
                // Codes: 1 means data to show, 2 means an empty page, 3 means a non-success status
                // whose message is in msgs.
                if (safeNoticeBean.getStatus().equals("1")) {
                    tempDatas = safeNoticeBean.getData();
                    if (tempDatas.size() > 0) {
                        mHandler.sendEmptyMessage(1);//请求成功并且有数据
                    } else {
                        mHandler.sendEmptyMessage(2);//空的布局
                    }
                } else {
                    mHandler.sendEmptyMessage(3);//status不为1，提示返回的消息
                }
            }
        });
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * fragment, where all view updates below run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after detach; every branch needs the activity or its views.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    recyclerView.setVisibility(View.VISIBLE);
                    iv_empty.setVisibility(View.GONE);
                    // A refresh rebuilds the layout manager and adapter around the cleared
                    // finalDatas and re-attaches the click listener.
                    if (Type == 0) {
                        finalDatas.clear();
                        finalDatas.addAll(tempDatas);
                        layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        try {
                            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                        } catch (Exception e) {

                        }

                        adapter = new SafeNoticeAdapter(finalDatas, getActivity());
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClick(new SafeNoticeAdapter.setOnRvItemClickListener() {
                            @Override
                            public void onRvItemClickListener(View view, int position) {
                                // Saved so onActivityResult knows which row to update.
                                clickPosition = position;
                                SafeNoticeBean.DataBean dataBean = finalDatas.get(position);
                                String msgid = dataBean.getMsgid();
                                Intent intent = new Intent(getActivity(), SafeNoticeDetailActicity.class);
                                intent.putExtra("tittle", dataBean.getTitle());
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("likeNum", dataBean.getLikenum());
                                intent.putExtra("liked", dataBean.getIsliked());
                                intent.putExtra("readNum", dataBean.getClicknum());
                                intent.putExtra("teacherName", username);
                                intent.putExtra("iscollect", dataBean.getIffav());
                                intent.putExtra("url", dataBean.getUrl());
                                // Request code 405 is the one onActivityResult waits for, together
                                // with result 406.
                                startActivityForResult(intent, 405);
                            }
                        });
                    } else if (Type == 1) {
                        // Appends the new page to the list the existing adapter already holds.
                        finalDatas.addAll(tempDatas);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // An empty first page shows the animated empty image, while an empty later
                    // page means every page is loaded, so load-more is switched off.
                    if (Type == 0) {
                        recyclerView.setVisibility(View.GONE);
                        iv_empty.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(R.drawable.content_empty).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(iv_empty);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        iv_empty.setVisibility(View.GONE);
                        refreshLayout.setLoadmoreFinished(true);//已加载完全部数据
                    }
                    break;
                case 3:
                    ToastUtils.showToast(getActivity(), msgs);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        pagenum++;
        // finishLoadmore runs right after the request is issued, so the footer closes before the
        // data arrives.
        loadData(1);
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pagenum = 1;
        loadData(0);
        // Re-enables load-more, which an earlier empty page may have disabled.
        refreshlayout.setLoadmoreFinished(false);
        refreshlayout.isEnableLoadmore();
        refreshLayout.finishRefresh();
    }
}
