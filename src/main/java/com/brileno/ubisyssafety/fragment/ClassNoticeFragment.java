/*
 * Shows a paged list of one class's notices, fetched by POST from Constant.NOTIFY_INFOS and cached
 * per class. onCreate takes the class id and name from the fragment arguments. onCreateView builds
 * the list and adapter, then fills the list from the cache or, when the cache has nothing,
 * requests page one. onResume always triggers a top refresh that clears the list and reloads page
 * one, while a pull from the bottom asks for the next page. Every request shares the pageNum field
 * and the list_Warning list behind the adapter, and tapping a row opens ClassNoticeDetailActivity
 * with that notice's fields.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.ClassNoticeDetailActivity;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.JPushMessBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.ACache;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 班级通知
 */
public class ClassNoticeFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Both stay null when the fragment has no arguments; classId is used in the cache key and as
     * the deptid request parameter.
     */
    private String name, classId;
    private HttpUtils httpUtils = new HttpUtils();
    private RequestParams params = new RequestParams();
    private SwipyRefreshLayout swipyRefreshLayout;
    private NoScrollListView listView;
    /**
     * temp_Warning holds only the page just parsed, while list_Warning is passed to the adapter.
     * The code only clears and adds to list_Warning, then notifies the adapter.
     */
    private List<JPushMessBean> temp_Warning = new ArrayList<JPushMessBean>();
    private List<JPushMessBean> list_Warning = new ArrayList<JPushMessBean>();
    private CommonAdapter<JPushMessBean> adapter = null;
    /**
     * 1-based number of the page the next initData call requests.
     */
    private int pageNum = 1;

    private ACache aCache;
    private String cacheRes;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString("className");
            classId = getArguments().getString("classId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_class_notice, container, false);
        listView = (NoScrollListView) view.findViewById(R.id.lv_class_notice);
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.srl_class_notice);
        // BOTH enables pulls from the top and from the bottom; each pull arrives in onRefresh with
        // its direction.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyRefreshLayout.setOnRefreshListener(this);
        // 与班级通知列表同样的条目：标题、时间、发布单位
        adapter = new CommonAdapter<JPushMessBean>(getActivity(), list_Warning, R.layout.activity_warning_item) {
            @Override
            public void convert(ViewHolder helper, JPushMessBean item) {
                // ctime is parsed as a long and used as epoch milliseconds; a non-numeric ctime
                // makes Long.valueOf throw NumberFormatException while the row is bound.
                helper.setText(R.id.textView_warning_time, TimerUtils.format(new Date(Long.valueOf(item.getCtime()))));
                helper.setText(R.id.textView_warning_title, item.getTitle());
                helper.setText(R.id.textView_warning_insidemessage, "发布单位：" + item.getUserName());
                helper.setText(R.id.textView_warning_shorttime, "发布日期：" + TimerUtils.getYMDMS(Long.valueOf(item.getCtime())));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                JPushMessBean bean = (JPushMessBean) adapterView.getAdapter().getItem(position);
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("ctime", bean.getCtime());
                bundle.putString("cuser", bean.getUserName());
                bundle.putString("msgid", bean.getAlarmId());
                bundle.putString("content", bean.getUrlContent());
                // Read and unread users arrive as comma-separated strings, so "a,b" becomes {"a",
                // "b"}, and an empty string gives a one-element array holding "".
                bundle.putStringArray("readuser", bean.getReadUser().split(","));
                bundle.putStringArray("unreaduser", bean.getUnreadUser().split(","));
                in.putExtras(bundle);
                in.setClass(getActivity(), ClassNoticeDetailActivity.class);
                // The detail screen opens only when the notice has a creation time.
                if (!TextUtils.isEmpty(bean.getCtime()))
                    startActivity(in);
            }
        });
        // The cache must exist before initResData, which reads from it straight away.
        aCache = ACache.get(getActivity());
        initResData();
        return view;
    }

    private void initResData() {
        // The key includes the class, so classId "12" reads the entry "ClassNoticeFragment12" and
        // each class keeps its own cached first page.
        cacheRes = aCache.getAsString("ClassNoticeFragment" + classId);
        if (!TextUtils.isEmpty(cacheRes)) {
            temp_Warning.clear();
            swipyRefreshLayout.setRefreshing(false);
            if (!TextUtils.isEmpty(cacheRes)) {
                // Cached JSON goes through the same parser as a live response and is appended
                // without a network request.
                temp_Warning = DataParser.parseNoticeData(cacheRes);
                list_Warning.addAll(temp_Warning);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } else {
            // Only runs when there is no cached entry; pageNum is still 1 here, so this loads the
            // first page.
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView, so any cached list is
        // cleared and replaced by fresh page-one data.
        onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    private void initData() {
        // 每次请求使用新的参数，避免参数重复累加
        params = new RequestParams();
        // The token is sent in the body, while the user name goes in the query string.
        params.addBodyParameter("token", SharedPreferUtils.getInstance().getString(getActivity(), "usertoken", ""));
        params.addQueryStringParameter("username", SharedPreferUtils.getInstance().get(getActivity(), "userName"));
        params.addBodyParameter("pagenum", String.valueOf(pageNum));
        params.addBodyParameter("pagesize", "10");
        // Current time in epoch milliseconds, sent as the timestamp field.
        params.addBodyParameter("timestamp", "" + new Date().getTime());
        params.addBodyParameter("typecode", "classnotice");
        params.addBodyParameter("deptid", classId);
        params.addBodyParameter("ifsend", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.NOTIFY_INFOS, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A reply that arrives after the fragment has left its activity is ignored,
                // because the refresh view and the toast both need it.
                if (getActivity() == null) {
                    return;
                }
                swipyRefreshLayout.setRefreshing(false);
                // 上拉加载失败时退回页码，下次仍加载这一页
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (getActivity() == null) {
                    return;
                }
                String jsonString = info.result;
                JSONObject jsonObject = JsonUtils.parseFromJson(jsonString);
                // Same status and islose handling as BaseFragment.processResult, including the
                // logout and the return to LoginActivity, but it also stops the refresh spinner
                // first.
                if ("0".equals(JsonUtils.getJsonString(jsonObject, "status"))) {
                    String errorMessage = JsonUtils.getJsonString(jsonObject, "msg");
                    swipyRefreshLayout.setRefreshing(false);
                    if ("0".equals(JsonUtils.getJsonString(jsonObject, "islose"))) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.getDataError));
                        } else {
                            ToastUtils.showToast(getActivity(), errorMessage);
                        }
                        HXAppHelper.getInstance().logout(false, new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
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
                    } else {
                        ToastUtils.showToast(getActivity(), errorMessage);
                    }
                } else {
                    // The old page is cleared and then replaced by the parsed result, and the
                    // spinner stops even if the body is empty.
                    temp_Warning.clear();
                    swipyRefreshLayout.setRefreshing(false);
                    if (!TextUtils.isEmpty(jsonString)) {
                        temp_Warning = DataParser.parseNoticeData(jsonString);
                        // 第一页替换列表（创建视图与onResume都会请求第一页）
                        if (pageNum == 1) {
                            list_Warning.clear();
                        }
                        list_Warning.addAll(temp_Warning);
                        // Only a non-empty first page is cached, so later pages never overwrite
                        // the entry. The lifetime 60 * 60 * 24 * 30 = 2,592,000 is the number of
                        // seconds in 30 days.
                        if (pageNum == 1) {
                            if (list_Warning.size() > 0) {
                                aCache.put("ClassNoticeFragment" + classId, jsonString, 60 * 60 * 24 * 30);
                            }
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull empties the list and redraws at once, then resets to page 1. Any other
        // direction increments pageNum before requesting, so two bottom pulls from page 1 request
        // pages 2 and 3.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            list_Warning.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            initData();
        } else {
            pageNum++;
            initData();
        }
    }
}
