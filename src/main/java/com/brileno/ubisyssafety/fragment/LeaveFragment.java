/*
 * Shows a paged list of leave requests filtered by one state value, loaded from the server with
 * the stored token. Refresh requests page 1 and load-more the next page; each response sets
 * typeStatus and tempStudentList, then posts a code to mHandler. Code 1 means the session is lost:
 * the user is logged out of the chat service and sent to the login screen. Code 2 shows the
 * server's message, code 3 fills or extends studentList, and code 4 handles an empty page. A
 * tapped row opens the detail screen for result, and a matching result triggers a fresh reload.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.LeaveOffDetailActivity;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.adapter.LeaveOffAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.base.StudentLeaveBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

public class LeaveFragment extends LazyFragment implements OnRefreshLoadmoreListener {

    /**
     * Set once the views exist, so lazyLoad never touches a null refreshLayout.
     */
    private boolean isPrepared;
    private String token;
    /**
     * One-based page counter: reset to 1 on refresh, incremented on load-more, stepped back when a
     * load-more fails.
     */
    private int page = 1;
    /**
     * Backing list held by the adapter; changed only in place so notifyDataSetChanged reflects it.
     */
    private ArrayList<StudentLeaveBean.ListBean> studentList = new ArrayList<>();
    private ArrayList<StudentLeaveBean.ListBean> tempStudentList = new ArrayList<>();
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private LeaveOffAdapter myadapter;
    /**
     * Load type of the latest response: 0 replaces studentList, 1 appends.
     */
    private int typeStatus = 0;
    /**
     * Sent to the server as the "state" filter; it is read only when arguments exist, as is the
     * token.
     */
    private String status;
    private StudentLeaveBean mStudentBean;
    private String noticeMsg = "";
    private ImageView iv_empty;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
            status = getArguments().getString("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leave, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_leave);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        listView = (ListView) view.findViewById(R.id.lv_leave);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        // Starts the first load, and lazyLoad below may request another refresh when the page is
        // visible.
        refreshLayout.autoRefresh();
        isPrepared = true;
        lazyLoad();
        // Must come after listView is found, because it installs the row click listener on it.
        initEvent();
        return view;
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
        requestData(page, 1);
        // Closes the footer right away instead of when the response arrives.
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        requestData(page, 0);
        refreshLayout.isEnableLoadmore();
        // Clears the "all loaded" flag that an earlier empty page may have set, so load-more works
        // again.
        refreshLayout.setLoadmoreFinished(false);
        refreshLayout.finishRefresh();
    }

    private void requestData(int page, final int type) {
        // Only clears the previous list, because onResponse later swaps in the parsed list by
        // reference.
        tempStudentList.clear();
        long time = new Date().getTime();
        OkHttpUtils.post().url(Constant.TEACHER_QUERY_LEAVEOFFLIST)
                .addParams("token", token)
                .addParams("pagenum", String.valueOf(page))
                .addParams("timestamp", String.valueOf(time))
                .addParams("state", status)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                // 加载更多失败时退回页码，下次仍加载这一页
                if (type == 1) {
                    // The outer class name is needed because the page parameter shadows the field;
                    // example: page 4 fails and returns to 3, so the next load-more asks for 4
                    // again.
                    LeaveFragment.this.page--;
                }
                ToastUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                // Stored from the request that actually answered, so the handler appends or
                // replaces to match it.
                typeStatus = type;
                Gson gson = new Gson();
                mStudentBean = gson.fromJson(response, StudentLeaveBean.class);
                String islose = mStudentBean.getIslose();
                // Putting the constant first means a missing islose counts as a valid session, not
                // an error.
                if ("0".equals(islose)) {//islose=0的时候，退出登录并弹出提示
                    mHandler.sendEmptyMessage(1);
                } else {
                    // This local shadows the status field, so the field still holds the state
                    // filter.
                    String status = mStudentBean.getStatus();
                    if (status.equals("0")) {
                        // The message is read from the raw JSON rather than from the parsed bean.
                        noticeMsg = JsonUtils.getJsonString(JsonUtils.parseFromJson(response), "msg");
                        mHandler.sendEmptyMessage(2);
                    } else {
                        tempStudentList = (ArrayList<StudentLeaveBean.ListBean>) mStudentBean.getList();
                        if (tempStudentList.size() > 0) {
                            mHandler.sendEmptyMessage(3);//请求成功并且有数据
                        } else {
                            mHandler.sendEmptyMessage(4);//空的布局
                        }
                    }
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages may arrive after detach, and every branch needs the activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(getActivity(), "请求失败，请重新登录");
                    // On success the logout hops to the UI thread to close this activity and open
                    // login; on error nothing follows but the toast.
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
                                    // Starts login as the sole activity of a new task, so Back
                                    // cannot return to the old screens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    break;
                case 2:
                    Toast.makeText(getActivity(), noticeMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    listView.setVisibility(View.VISIBLE);
                    iv_empty.setVisibility(View.GONE);
                    // A refresh builds a new adapter around the refilled list, while load-more
                    // appends and notifies the existing adapter.
                    if (typeStatus == 0) {
                        studentList.clear();
                        studentList.addAll(tempStudentList);
                        myadapter = new LeaveOffAdapter(getActivity(), studentList);
                        listView.setAdapter(myadapter);
                    } else {
                        studentList.addAll(tempStudentList);
                        myadapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // An empty first page shows the animated empty image, while an empty later
                    // page means the end, so load-more is switched off.
                    if (typeStatus == 0) {
                        listView.setVisibility(View.GONE);
                        iv_empty.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(R.drawable.content_empty).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(iv_empty);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);//已加载完全部数据
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LeaveOffDetailActivity.class);
                // Rows come from the adapter, which is set before any row can be tapped.
                StudentLeaveBean.ListBean clickbean = (StudentLeaveBean.ListBean) myadapter.getItem(position);
                Bundle clickDate = new Bundle();
                clickDate.putString("studentName", clickbean.getStuname());
                clickDate.putString("studentClass", clickbean.getClassname());
                clickDate.putString("parentName", clickbean.getParentname());
                clickDate.putString("parentPhone", clickbean.getMobile());
                clickDate.putString("beginTime", clickbean.getStime());
                clickDate.putString("state", clickbean.getState());
                clickDate.putString("reason", clickbean.getReason());
                clickDate.putString("endTime", clickbean.getEtime());
                clickDate.putString("leaveTypeName", clickbean.getDict_value());
                clickDate.putString("leaveid", clickbean.getLeaveid());
                intent.putExtras(clickDate);
                // Request code 108 is the one onActivityResult matches, together with result 109.
                startActivityForResult(intent, 108);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; both flags must be true before refreshing.
        if (!isPrepared || !isVisible) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail screen reports result 109, the whole list is reloaded from page 1
        // through onRefresh.
        if (requestCode == 108 && resultCode == 109) {
            refreshLayout.autoRefresh();
        }
    }
}
