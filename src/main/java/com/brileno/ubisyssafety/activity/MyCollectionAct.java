/*
 * Shows the signed-in user's favourites as a paged list that can be pulled down to reload and
 * pushed up to load more. The token and user name are read from shared preferences once, in
 * onCreate, and sent with every request. requestForWeb posts the page request and passes the
 * result to mHandler through shared fields (Tempdata, Type, msgs); the handler then rebuilds or
 * extends the list. Tapping a row opens a detail screen chosen by its type code, and
 * onActivityResult reloads the list if the detail screen reports a changed favourite state.
 * Deleting a row asks the server to remove the favourite, then reloads from page 1.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CollectAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.CollecterBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.widget.recyclerView.ItemRemoveRecyclerView;
import com.brileno.ubisyssafety.widget.recyclerView.OnItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAct extends AppCompatActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private SmartRefreshLayout refreshLayout;
    private ItemRemoveRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private String token;
    private CollecterBean colletBean;
    /**
     * Holds only the page from the latest successful response; the handler copies it into
     * FinalData.
     */
    private List<CollecterBean.DataBean> Tempdata = new ArrayList<>();
    /**
     * Every row loaded so far; the adapter is built over this same list, so later pages are
     * appended in place.
     */
    private List<CollecterBean.DataBean> FinalData = new ArrayList<>();
    private CollectAdapter adapter;
    private String userName;
    /**
     * Row last tapped or deleted, read again in onActivityResult to compare that row's favourite
     * state.
     */
    private int clickPosition = 0;
    /**
     * Load kind of the latest response (0 reload, 1 append), set in onResponse and read by the
     * handler for message 1.
     */
    private int Type = 0;
    /**
     * Server "msg" text kept for the toast shown by handler messages 2 and 3.
     */
    private String msgs;
    /**
     * 1-based page sent as "pagenum"; onLoadmore raises it before the request and onError lowers
     * it again.
     */
    private int pageNum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read once here, so requests keep this token for the life of the screen.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        userName = SharedPreferUtils.getInstance().get(this, "userName");
        setContentView(R.layout.activity_my_collection);

        FillSystemUtil fillSystemUtil = new FillSystemUtil(this);
        fillSystemUtil.fillSystemBar();
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCollectionAct.this.finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title_baseTitle);
        tvTitle.setText("我的收藏");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_my_collect);
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.rv_my_collection);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Starts the header's refresh; the listener set in initEvent turns a refresh into a page 1
        // reload.
        refreshLayout.autoRefresh();
        initEvent();

    }

    /**
     * 获取收藏数据，更新界面
     *
     * @param LodeType,0  下拉刷新，1 上拉加载
     */

    private void requestForWeb(final int LodeType) {
        // Each call asks for one page of 10 rows at the current pageNum, so a reload and a
        // load-more differ only in pageNum and LodeType.
        OkHttpUtils.post().url(Constant.NOTICE_FAVORITE)
                .addParams("token", token)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showToast(MyCollectionAct.this, getString(R.string.network_isnot_available));
                        if (LodeType == 1) {
                            // Undoes the increment made in onLoadmore so the next push up asks for
                            // the same page again. For example, going from 2 to 3 and failing
                            // returns it to 2.
                            pageNum--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Empties the list from the previous response. That is harmless because
                        // its rows were already copied into FinalData with addAll.
                        Tempdata.clear();
                        // Type is stored before the message is sent so the handler knows whether
                        // to replace or append.
                        Type = LodeType;
                        Gson gson = new Gson();
                        colletBean = gson.fromJson(response, CollecterBean.class);
                        if (colletBean.getStatus().equals("1")) {
                            Tempdata = colletBean.getData();
                            mHandler.sendEmptyMessage(1);
                        } else {
                            // On a status other than "1", the message text is pulled from the raw
                            // JSON and shown as a toast by message 2.
                            msgs = JsonUtils.getJsonString(JsonUtils.parseFromJson(response), "msg");
                            mHandler.sendEmptyMessage(2);
                        }

                    }
                });
    }

    private void initEvent() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances the page first, so requestForWeb sends the next page number.
                pageNum++;
                requestForWeb(1);
                // The footer is closed right away rather than when the response arrives.
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging so the reload starts from the first page and rebuilds the list.
                pageNum = 1;
                requestForWeb(0);
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Messages: 1 shows a loaded page, 2 shows the server message, 3 reloads after a successful
     * delete.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A reload, or the first page with no adapter yet, replaces FinalData and sets
                    // a new adapter. Otherwise the page is appended. For example, a reload of 10
                    // rows gives 10, and the next page of 10 makes 20.
                    if (Type == 0 || adapter == null) {
                        FinalData.clear();
                        FinalData.addAll(Tempdata);
                        adapter = new CollectAdapter(FinalData, MyCollectionAct.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        FinalData.addAll(Tempdata);
                        adapter.notifyDataSetChanged();
                    }

                    // The listener is set again on every page. It always reads FinalData, so
                    // positions match the rows currently shown.
                    recyclerView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            clickPosition = position;
                            CollecterBean.DataBean dataBean = FinalData.get(position);
                            String msgid = dataBean.getMsgid();
                            // Type codes "01" to "05" each open a different detail screen with the
                            // same extras; any other code opens nothing.
                            if (dataBean.getTypecode().equals("01")) {
                                Intent intent = new Intent(MyCollectionAct.this, SafeNoticeDetailActicity.class);
                                intent.putExtra("collect", true);//收藏列表点击时
                                intent.putExtra("tittle", dataBean.getTitle());//标题
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("teacherName", userName);
                                intent.putExtra("url", dataBean.getUrl());
                                // The screen is told the row is currently a favourite ("1"), since
                                // every row in this list is one.
                                intent.putExtra("iscollect", "1");
                                // Request code 406 is matched in onActivityResult to check whether
                                // the favourite state changed.
                                startActivityForResult(intent, 406);
                            } else if (dataBean.getTypecode().equals("02")) {
                                Intent intent = new Intent(MyCollectionAct.this, ParentSchoolDetailActicity.class);
                                intent.putExtra("collect", true);//收藏列表点击时
                                intent.putExtra("tittle", dataBean.getTitle());//标题
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("teacherName", userName);
                                intent.putExtra("url", dataBean.getUrl());
                                intent.putExtra("iscollect", "1");
                                startActivityForResult(intent, 406);
                            } else if (dataBean.getTypecode().equals("03")) {
                                Intent intent = new Intent(MyCollectionAct.this, SchoolNoticeDetailActicity.class);
                                intent.putExtra("collect", true);//收藏列表点击时
                                intent.putExtra("tittle", dataBean.getTitle());//标题
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("teacherName", userName);
                                intent.putExtra("url", dataBean.getUrl());
                                intent.putExtra("iscollect", "1");
                                startActivityForResult(intent, 406);
                            } else if (dataBean.getTypecode().equals("04")) {
                                Intent intent = new Intent(MyCollectionAct.this, ClassNoticeDetailActivity.class);
                                intent.putExtra("collect", true);//收藏列表点击时
                                intent.putExtra("tittle", dataBean.getTitle());//标题
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("teacherName", userName);
                                intent.putExtra("url", dataBean.getUrl());
                                intent.putExtra("iscollect", "1");
                                startActivityForResult(intent, 406);
                            } else if (dataBean.getTypecode().equals("05")) {
                                Intent intent = new Intent(MyCollectionAct.this, WaringDetailActicity.class);
                                intent.putExtra("collect", true);//收藏列表点击时
                                intent.putExtra("tittle", dataBean.getTitle());//标题
                                intent.putExtra("msgid", msgid);
                                intent.putExtra("teacherName", userName);
                                intent.putExtra("url", dataBean.getUrl());
                                intent.putExtra("iscollect", "1");
                                startActivityForResult(intent, 406);
                            }
                        }

                        @Override
                        public void onDeleteClick(int position) {
                            clickPosition = position;
                            CollecterBean.DataBean dataBean = FinalData.get(position);
                            // The server removes the favourite by its id and type code. The list
                            // is not changed locally; it reloads on success.
                            OkHttpUtils.post().url(Constant.MYCOLLETCT_CONCEL_COLLECT)
                                    .addParams("token", token)
                                    .addParams("favoriteid", dataBean.getFavoriteid())
                                    .addParams("typecode", dataBean.getTypecode())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            ToastUtils.showToast(MyCollectionAct.this, getString(R.string.network_isnot_available));
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // "msg" is read before "status" so both branches
                                                // have text to show.
                                                msgs = jsonObject.getString("msg");
                                                if (jsonObject.getString("status").equals("1")) {//取消收藏成功,刷新列表
                                                    mHandler.sendEmptyMessage(3);
                                                }else{
                                                    mHandler.sendEmptyMessage(2);
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not valid JSON, or lacks "msg" or
                                                // "status", ends here with no toast and no reload.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });

                    break;
                case 2:
                    ToastUtils.showToast(MyCollectionAct.this, msgs);
                    break;
                case 3:
                    // After a delete the whole list is reloaded from page 1 so positions match the
                    // server again.
                    pageNum = 1;
                    requestForWeb(0);
                    ToastUtils.showToast(MyCollectionAct.this, msgs);
                    break;

            }
        }

        ;
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 406 && data != null) {//详情打开失败时直接关闭，没有结果

            // clickPosition must still point at the opened row. For example, if the row's iffav is
            // "1" and the detail returns "0", the favourite was removed there, so the list is
            // reloaded.
            if (!FinalData.get(clickPosition).getIffav().equals(data.getStringExtra("iscollect"))) {//状态值改变就刷新整个列表
                refreshLayout.autoRefresh();
            }

        }


    }

}
