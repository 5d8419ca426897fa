/*
 * Shows one comment on a warning notice with its likers and a paged list of its replies, and lets
 * the user like or unlike it, collect or uncollect the notice, share its link and post a reply.
 * Each action sends a request through OkHttpUtils with the stored token, and its callback posts an
 * integer code to mHandler, which does the view updates. pageNum, Type and tempCommentList are
 * written by getComment and read by handler cases 2 and 8. On exit, doFinish hands the loaded
 * reply count and the collect flag back to the caller.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.SafeCommentBean2;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.CircularImage;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarnNoticeCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivRemove;
    private ImageView ivCollection;
    private ImageView ivTransmit;
    private CircularImage ivHead;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private NoScrollGridView gridView;
    private ImageView ivPrize;
    private TextView tvLikeNum;
    private TextView tvLikeStrNum;
    private NoScrollListView listView;
    private TextView tvShowEt;//提示需要显示出评论的edittext
    private String imgHead;
    private String name;
    private String content;
    private String time;
    private String commentId;
    private String token;
    private String msgid;
    private String title;
    private String username;
    private String url;
    /**
     * The msg fields hold the server's "msg" text, stored by a callback just before it posts its
     * handler code and shown as a toast by that case.
     */
    private String collectMsg;
    private String iscollect;
    private String concelCollectMsg;
    private String replyCommentMsg;
    private String likeCommentMsg;
    private String concelLikeCommentMsg;
    private String comment;
    /**
     * Set to the size of the latest page only, not to a running total; doFinish reports
     * commentList.size() instead.
     */
    private int replaySize = 0;//评论的条数
    /**
     * Parallel to likeStr: index i in both lists is the same liker, because getLikeStr adds to
     * both only when an entry has "picpath".
     */
    private ArrayList<String> likePicPath = new ArrayList<>();//点赞人头像图片的网络路径
    private ArrayList<String> likeStr = new ArrayList<>();//点赞人名字
    /**
     * Chooses between concelLike and runLike on a tap; set true by getLikeStr when the current
     * username is among the likers, and by handler cases 3 and 4.
     */
    private boolean isLike = false;
    /**
     * Built on a first-page load (or when still null) and then reused, so load-more pages only
     * append and notify.
     */
    private CommonAdapter<SafeCommentBean2.DataBean> mAdapter;
    /**
     * Load mode of the last successful reply response: 0 replaces the list, 1 appends; read by
     * handler cases 2 and 8.
     */
    private int Type = 0;
    /**
     * Backing list of mAdapter, so it must only be changed on the main thread before
     * notifyDataSetChanged.
     */
    private ArrayList<SafeCommentBean2.DataBean> commentList = new ArrayList<>();
    /**
     * The page just fetched, handed from getComment's callback to handler case 2.
     */
    private ArrayList<SafeCommentBean2.DataBean> tempCommentList = new ArrayList<>();
    private int pageNum = 1;//定义第一页
    private SmartRefreshLayout srl_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_comment);
        new FillSystemUtil(this).fillSystemBar();
        //获取首页评论列表的数据
        imgHead = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
        // commentId keys every like and reply request, while msgid keys the collect requests.
        commentId = getIntent().getStringExtra("commentid");
        msgid = getIntent().getStringExtra("msgid");
        title = getIntent().getStringExtra("title");
        username = getIntent().getStringExtra("username");
        url = getIntent().getStringExtra("url");
        iscollect = getIntent().getStringExtra("iscollect");
        // Read once here; every request in this screen sends it.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_baseTitle);
        ivHead = (CircularImage) findViewById(R.id.iv_item_safe_notice_head1);
        tvName = (TextView) findViewById(R.id.tv_item_safe_notice_name1);
        tvContent = (TextView) findViewById(R.id.tv_item_safe_notice_content1);
        tvTime = (TextView) findViewById(R.id.tv_item_safe_notice_time1);
        gridView = (NoScrollGridView) findViewById(R.id.gv_item_safe_notice);
        ivPrize = (ImageView) findViewById(R.id.iv_item_safe_notice_prize1);
        //初始化smartrefreshLayout
        srl_comment = (SmartRefreshLayout) findViewById(R.id.srl_reply_comment);
        srl_comment.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        srl_comment.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        ivPrize.setOnClickListener(this);
        tvLikeNum = (TextView) findViewById(R.id.tv_item_safe_notice_likenum1);
        tvLikeStrNum = (TextView) findViewById(R.id.tv_notice_like_num);
        listView = (NoScrollListView) findViewById(R.id.lv_item_safe_notice);
        tvShowEt = (TextView) findViewById(R.id.tv_safe_notice_detail_show1);
        tvShowEt.setOnClickListener(this);
        ivRemove = (ImageView) findViewById(R.id.iv_safe_notice_detail_all1);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection1);
        // The "iscollect" extra must be present, since equals on a null string throws; both
        // branches enable the button and differ only in the icon.
        if (iscollect.equals("0")) {//0:未收藏，1：已收藏
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collection);
        } else {//如果是已经收藏了。那么就显示已收藏状态
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit1);
        ivTransmit.setOnClickListener(this);
        tvTitle.setText("回复");
        Glide.with(this).load(imgHead).placeholder(R.drawable.updata_head).into(ivHead);
        tvName.setText(name);
        tvContent.setText(content);
        // "time" must be an epoch-millisecond string, e.g. "1500000000000"; anything non-numeric
        // makes Long.valueOf throw.
        tvTime.setText(TimerUtils.format(new Date(Long.valueOf(time))));
        // Both loads run asynchronously, and initEvents attaches the refresh listeners before
        // either answer arrives.
        getLikeStr();
        getComment(pageNum,0);//刚开始进入的时候，刷新为第1页，  0对应的是初始化加载，1对应的是上拉加载更多
        initEvents();
    }

    /**
     * Pull-up loads the next page in append mode; pull-down reloads page 1 in replace mode.
     */
    private void initEvents() {
        srl_comment.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request; getComment's onError steps it back for
                // LodeType 1, so a failed load of page 3 returns pageNum to 2.
                pageNum++;
                getComment(pageNum,1);
                // The footer stops right after the request is sent; the rows arrive later through
                // handler case 2.
                srl_comment.finishLoadmore();
            }
        });
        srl_comment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //初始化的第一页
                pageNum = 1;
                // Mode 0 makes handler case 2 clear commentList, so a refresh after three pages
                // shrinks the list from 30 rows to the new first 10.
                getComment(pageNum,0);
                // Re-opens load-more after an earlier empty page closed it via handler case 8.
                srl_comment.setLoadmoreFinished(false);
                srl_comment.isEnableLoadmore();
                srl_comment.finishRefresh();
            }
        });
    }

    /**
     * 根据commentid获取点赞人的名字和照片
     */
    private void getLikeStr() {
        // Expects a body like {"data":[{"picpath":..,"username":..}, ...]} listing everyone who
        // liked this comment.
        OkHttpUtils.post().url(Constant.WARM_LIST_LIKE)//
                .addParams("token", token)//
                .addParams("comment_id", commentId)//
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Cleared on each response, so the refetch after a like or unlike replaces
                        // the lists instead of appending.
                        likePicPath.clear();
                        likeStr.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // An entry with "picpath" but no "username" makes getString
                                    // throw, which ends the loop before the handler is notified.
                                    if (object.has("picpath")) {
                                        likePicPath.add(object.getString("picpath"));
                                        likeStr.add(object.getString("username"));
                                    }
                                    // Checks every entry, including ones without "picpath", and
                                    // needs the "username" extra to be non-null; this method only
                                    // ever sets isLike to true, so the unliked state comes from
                                    // handler case 4.
                                    if (username.equals(object.getString("username"))) {//如果当前人有点赞。那么就将标签设置为点赞状态
                                        ivPrize.setEnabled(true);
                                        isLike = true;
                                        ivPrize.setImageResource(R.drawable.zan1);
                                    }
                                }
                                // Only sent when "data" exists, so a response without it leaves
                                // the counts and grid unchanged.
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取评论
     */
    private void getComment(int pageNum,final int LodeType) {
        // Emptied before the request so case 2 never re-adds rows from an earlier page.
        tempCommentList.clear();
        // Pages are 1-based with 10 rows each, so pagenum 3 asks for rows 21 to 30.
        OkHttpUtils.post().url(Constant.WARM_GET_REPLY).addParams("token", token).addParams("comment_id", commentId).addParams("pagenum", String.valueOf(pageNum)).addParams("pagesize", "10").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(WarnNoticeCommentActivity.this, getString(R.string.network_isnot_available));
                if (LodeType == 1) {
                    WarnNoticeCommentActivity.this.pageNum--;
                }
            }

            @Override
            public void onResponse(String response) {
                // Type is updated only when a response arrives, not in onError.
                Type = LodeType;
                JSONObject jsonObject = JsonUtils.parseFromJson(response);
                // On a status other than 1 the server's msg is shown and nothing is posted to the
                // handler.
                if (JsonUtils.getJsonInt(jsonObject, "status") != 1) {
                    ToastUtils.showToast(WarnNoticeCommentActivity.this, JsonUtils.getJsonString(jsonObject, "msg"));
                    return;
                }
                Gson gson = new Gson();
                SafeCommentBean2 bean = gson.fromJson(response, SafeCommentBean2.class);
                // getData() must be non-null whenever status is 1.
                replaySize = bean.getData().size();
                if (replaySize > 0) {//当获取的评论大于0的时候，发送出来
                    // Gson fills List fields with an ArrayList by default, which is what makes
                    // this cast hold.
                    tempCommentList = (ArrayList<SafeCommentBean2.DataBean>) bean.getData();
                    if (tempCommentList.size() > 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(8);
                    }
                } else {
                    // An empty page posts 8, which closes load-more only when Type is 1.
                    mHandler.sendEmptyMessage(8);
                }
            }
        });
    }

    /**
     * 回复评论的功能
     */
    private void runComment() {
        // Sends the text that the dialog stored in the comment field, so comment must be set
        // before this call; handler case 5 then reloads page 1.
        OkHttpUtils.post().url(Constant.WARM_COMMENT_REPLY).addParams("token", token).addParams("comment_id", commentId).addParams("content", comment).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(WarnNoticeCommentActivity.this, getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // No status is checked, so case 5 shows the msg and reloads whatever the
                    // server answered.
                    replyCommentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Likes this comment; handler case 3 switches the icon to liked and refetches the likers.
     */
    private void runLike() {
        OkHttpUtils.post().url(Constant.WARM_COMMENT_LIKE).addParams("token", token).addParams("comment_id", commentId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(WarnNoticeCommentActivity.this, getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    likeCommentMsg = jsonObject.getString("msg");
                    // A body without "msg" throws here and posts nothing, so the icon stays as it
                    // was.
                    mHandler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void runCollection() {
        // Collects the notice by msgid with typecode "05" and its title; case 6 then sets
        // iscollect to "1".
        OkHttpUtils.post().url(Constant.DETAILS_COLLECTION).addParams("token", token).addParams("info_id", msgid).addParams("typecode", "05").addParams("title", title).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(WarnNoticeCommentActivity.this, getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    collectMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void concelCollection() {
        // Uncollects with the key "msgid" rather than "info_id"; case 7 then sets iscollect to
        // "0".
        OkHttpUtils.post().url(Constant.CANCELCOLLECT_DETAIl).addParams("token", token).addParams("msgid", msgid).addParams("typecode", "05").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(WarnNoticeCommentActivity.this, getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    concelCollectMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消点赞的成员
     */
    private void concelLike() {
        // Removes the user's like; case 4 switches the icon back and refetches the likers.
        OkHttpUtils.post().url(Constant.WARM_COMMENT_CONCELLIKE).addParams("token", token).addParams("comment_id", commentId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(WarnNoticeCommentActivity.this, getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    concelLikeCommentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the UI thread, so every case runs on the main thread and may touch views and the
     * shared lists.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both counters use likePicPath.size(), which counts only likers with a
                    // "picpath" entry.
                    tvLikeStrNum.setText(likePicPath.size() + "人赞过");
                    tvLikeNum.setText(String.valueOf(likePicPath.size()));
                    //点赞的头像显示
                    CommonAdapter<String> adapter = new CommonAdapter<String>(WarnNoticeCommentActivity.this, likePicPath, R.layout.item_small_img) {
                        @Override
                        public void convert(ViewHolder helper, String item) {
                            if (TextUtils.isEmpty(item)) {
                                helper.setImageResource(R.id.iv_item_small_img, R.drawable.updata_head);
                            } else {
                                helper.setImageByUrl(R.id.iv_item_small_img, item);
                            }
                        }
                    };
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        }
                    });
                    break;
                case 2:
                    // Replaces the list on a first-page load, and also when a load-more page comes
                    // in before any page has built the adapter.
                    if(Type==0 || mAdapter == null){
                        commentList.clear();
                        commentList.addAll(tempCommentList);
                        mAdapter = new CommonAdapter<SafeCommentBean2.DataBean>(WarnNoticeCommentActivity.this, commentList, R.layout.item_safe_notice_comment) {
                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean2.DataBean item) {
                                String img = item.getPicpath();
                                if (TextUtils.isEmpty(img)) {
                                    helper.setImageResource(R.id.iv_item_safe_notice_head, R.drawable.updata_head);
                                } else {
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                                }
                                helper.setText(R.id.tv_item_safe_notice_name, item.getReplyname());
                                // Reply text goes through MyStrintgUtils.decode before display, so
                                // the server's form is not shown as is.
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                // c_time must be an epoch-millisecond string, just like the "time"
                                // extra.
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                                // The shared item layout also has reply-count and like controls,
                                // which are hidden for rows in this list.
                                helper.getView(R.id.tv_item_safe_notice_conum).setVisibility(View.GONE);
                                helper.getView(R.id.iv_item_safe_notice_prize).setVisibility(View.GONE);//去除掉点赞
                                helper.getView(R.id.tv_item_safe_notice_likenum).setVisibility(View.GONE);
                            }
                        };
                        listView.setAdapter(mAdapter);
                    }else{
                        // Append mode: a second page of 10 after a first page of 10 gives 20 rows.
                        commentList.addAll(tempCommentList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // The icon flips at once, and getLikeStr then refreshes the counts and the
                    // avatar grid.
                    ivPrize.setEnabled(true);
                    isLike = true;
                    ivPrize.setImageResource(R.drawable.zan1);
                    getLikeStr();
                    ToastUtils.showToast(WarnNoticeCommentActivity.this, likeCommentMsg);
                    break;
                case 4:
                    ivPrize.setEnabled(true);
                    isLike = false;
                    ivPrize.setImageResource(R.drawable.zan);
                    getLikeStr();
                    ToastUtils.showToast(WarnNoticeCommentActivity.this, concelLikeCommentMsg);
                    break;
                case 5:
                    //成功后，需要显示评论信息
                    ToastUtils.showToast(WarnNoticeCommentActivity.this, replyCommentMsg);
                    // Reloads page 1 in replace mode so the new reply shows up; the load-more
                    // finished flag is left as it was.
                    pageNum = 1;
                    getComment(1,0);
                    break;
                case 6:
                    // Updating the string makes the next tap send the opposite request, and
                    // doFinish reports the new value.
                    iscollect = "1";
                    //收藏成功后，收藏的的状态图片应该发生改变
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    //收藏成功的状态
                    ToastUtils.showToast(WarnNoticeCommentActivity.this, collectMsg);
                    break;
                case 7:
                    iscollect = "0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    //取消收藏成功的状态
                    ToastUtils.showToast(WarnNoticeCommentActivity.this, concelCollectMsg);
                    break;
                case 8:
                    // Only an empty load-more page marks the footer as finished; an empty first
                    // page leaves the list unchanged.
                    if (Type == 1) {//说明是上拉加载到底无数据了
                        srl_comment.setLoadmoreFinished(true);
                    }
                    break;
            }
        }
    };

    /**
     * 结束回复的评论列表界面
     */
    private void doFinish() {
        // Returns result code 404 with the number of replies loaded so far (10 per loaded page at
        // most) and the current collect flag.
        Intent intent = new Intent();
        intent.putExtra("replaySize", commentList.size());
        intent.putExtra("iscollect", iscollect);
        setResult(404, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through doFinish so the caller gets the result here too.
        doFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
            case R.id.iv_safe_notice_detail_collection1:
                //收藏信息
                if (iscollect.equals("0")) {
                    runCollection();//收藏功能
                } else if (iscollect.equals("1")) {//已经收藏
                    concelCollection();
                }
                break;
            case R.id.iv_safe_notice_detail_transmit1:
                //转播
                Intent theIntent = new Intent(Intent.ACTION_SEND);
                theIntent.setType("text/plain");
                theIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                theIntent.putExtra(Intent.EXTRA_TEXT, url);
                theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(theIntent, getTitle()));
                break;
            case R.id.iv_item_safe_notice_prize1:
                //点赞  取消点赞
                if (isLike) {
                    concelLike();
                } else {
                    runLike();
                }
                break;
            case R.id.tv_safe_notice_detail_show1:
                showCommentDailog();
                break;
        }
    }


    /**
     * 显示回复评论的界面
     */
    private void showCommentDailog() {
        // A new bottom dialog is built on every tap, so no state is kept between replies.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.comment_dialog).create();//创建自定义样式dialog
        View view = View.inflate(this, R.layout.commentbox_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom layout is set after show(), once the AlertDialog has installed its own
        // content, so that content does not replace it.
        window.setContentView(view);//加载布局
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;//弹出对话框时总是显示键盘
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//对话框后面的背景变暗
        params.dimAmount = 0.5f;//设置所有的背景黑暗度。参数范围：0~1
        window.setAttributes(params);
        final EditText etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送评论
                comment = etCommentbox.getText().toString().trim();

                runComment();
                // The dialog closes at once, before the server answers; the answer comes back only
                // as a toast and a reload.
                dialog.dismiss();
            }
        });
    }
}
