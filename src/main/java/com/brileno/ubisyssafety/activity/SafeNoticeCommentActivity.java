/*
 * Shows one comment, passed in through Intent extras, with the users who liked it and a paged list
 * of its replies. From this screen the user can like or unlike the comment, post a reply, collect
 * or uncollect the article, and share its url. Every request is an OkHttpUtils POST that carries
 * the stored token. Each success callback saves any server "msg" in a field and sends a numbered
 * message to mHandler, which makes all the view changes. pageNum and Type decide whether a reply
 * page replaces or extends the list. isLike and iscollect decide which request a button sends, and
 * doFinish reports the reply count and collect state back to the caller.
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
import android.widget.ListView;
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
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.CircularImage;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复详情
 * */
public class SafeNoticeCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private CircularImage ivHead;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private NoScrollGridView gridView;
    private ImageView ivPrize;
    private TextView tvLikeNum;
    private TextView tvLikeStrNum;
    private ListView listView;
    private TextView tvShowEt;
    private ImageView ivRemove;
    private ImageView ivCollection;
    private ImageView ivTransmit;
    private String token;
    private String imgHead;
    private String name;
    private String content;
    private String time;
    private String commentId;
    /**
     * Size of the most recently received reply page, not the total number of replies; zero leads
     * to handler message 8.
     */
    private int replaySize;//回复条数
    private String likeCommentMsg;// 点赞返回信息
    private String replyCommentMsg;//跟帖
    /**
     * likePicPath and likeStr are filled in the same loop, so index i of each refers to the same
     * liker; only entries that carry a "picpath" are added.
     */
    private ArrayList<String> likePicPath = new ArrayList<>();
    private ArrayList<String> likeStr = new ArrayList<>();
    /**
     * Chooses whether a tap on ivPrize sends concelLike or runLike; it becomes true when the
     * current username appears in the like list or a like succeeds, and false only after an unlike
     * succeeds.
     */
    private boolean isLike = false;
    private String concelLikeCommentMsg;// 取消点赞返回信息
    private String concelCollectMsg;
    private String collectMsg;
    private String msgid;
    private String title;
    private String username;
    private String url;
    /**
     * Copy of the LodeType of the latest successful getComment response, read by handler cases 2
     * and 8: 0 replaces the list, 1 appends a page.
     */
    private int Type = 0;
    private SmartRefreshLayout srl_comment;
    /**
     * commentList is the list that mAdapter displays; tempCommentList holds only the page just
     * received until the handler copies it across.
     */
    private ArrayList<SafeCommentBean2.DataBean> commentList = new ArrayList<>();
    private ArrayList<SafeCommentBean2.DataBean> tempCommentList = new ArrayList<>();
    private CommonAdapter<SafeCommentBean2.DataBean> mAdapter;
    /**
     * "0" means not collected and "1" means collected; onClick acts only on these two values.
     */
    private String iscollect;
    private String comment;
    /**
     * 1-based page number sent as "pagenum"; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pageNum = 1;

    /**
     * Reads all display data from extras, so the starting Intent must supply "iscollect" and a
     * numeric "time", which are both used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置视图显示
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_comment);

        new FillSystemUtil(this).fillSystemBar();
        imgHead = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
        commentId = getIntent().getStringExtra("commentid");
        msgid = getIntent().getStringExtra("msgid");
        title = getIntent().getStringExtra("title");
        username = getIntent().getStringExtra("username");
        url = getIntent().getStringExtra("url");
        iscollect = getIntent().getStringExtra("iscollect");
        // The token saved under "usertoken" is added to every request this screen sends.
        token = SharedPreferUtils.getInstance().get(SafeNoticeCommentActivity.this, "usertoken");
        // 获取控件
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_baseTitle);
        ivHead = (CircularImage) findViewById(R.id.iv_item_safe_notice_head1);
        tvName = (TextView) findViewById(R.id.tv_item_safe_notice_name1);
        tvContent = (TextView) findViewById(R.id.tv_item_safe_notice_content1);
        tvTime = (TextView) findViewById(R.id.tv_item_safe_notice_time1);
        gridView = (NoScrollGridView) findViewById(R.id.gv_item_safe_notice);
        ivPrize = (ImageView) findViewById(R.id.iv_item_safe_notice_prize1);
        srl_comment = (SmartRefreshLayout) findViewById(R.id.srl_reply_comment);
        srl_comment.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        srl_comment.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        // 监听
        ivPrize.setOnClickListener(this);

        tvLikeNum = (TextView) findViewById(R.id.tv_item_safe_notice_likenum1);
        tvLikeStrNum = (TextView) findViewById(R.id.tv_notice_like_num);
        listView = (ListView) findViewById(R.id.lv_item_safe_notice);
        tvShowEt = (TextView) findViewById(R.id.tv_safe_notice_detail_show1);
        tvShowEt.setOnClickListener(this); // 评论textView
        ivRemove = (ImageView) findViewById(R.id.iv_safe_notice_detail_all1);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection1);
        // Both branches leave the icon enabled and differ only in the drawable; any value other
        // than "0" shows the collected icon.
        if (iscollect.equals("0")) { // 等于0表示该文章没有被收藏
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collection);
        } else {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit1);
        ivTransmit.setOnClickListener(this);
        // 赋值
        tvTitle.setText("回复");
        Glide.with(this).
                load(imgHead).
                placeholder(R.drawable.updata_head).
                into(ivHead);
        tvName.setText(name);
        tvContent.setText(content);
        // "time" is parsed as epoch milliseconds, so a value like "1500000000000" becomes a Date,
        // and a non-numeric value throws NumberFormatException.
        tvTime.setText(TimerUtils.format(new Date(Long.valueOf(time))));
        // 获取数据
        getLikeStr();
        getComment(0);
        initEvents();
    }

    private void initEvents() {
        // Load more asks for the next page in append mode; finishLoadmore runs right away, so the
        // spinner closes before the response arrives.
        srl_comment.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum++;
                getComment(1);
                srl_comment.finishLoadmore();
            }
        });

        // Refresh goes back to page 1 in replace mode, and setLoadmoreFinished(false) reopens
        // loading after an empty page had closed it in handler case 8.
        srl_comment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getComment(0);
                srl_comment.isEnableLoadmore();
                srl_comment.setLoadmoreFinished(false);
                srl_comment.finishRefresh();
            }
        });
    }

    /**
     * Fetches the users who liked this comment; handler message 1 is sent only when the response
     * has a "data" key, and a JSON error is just printed.
     */
    private void getLikeStr() {
        OkHttpUtils.post().
                url(Constant.EDUCATION_COMMENTLIKELIST).
                addParams("token", token).
                addParams("comment_id", commentId).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // The lists are cleared first so that a refetch after a like or unlike
                        // replaces the data instead of adding duplicates.
                        likePicPath.clear();
                        likeStr.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    if (object.has("picpath")) {
                                        likePicPath.add(object.getString("picpath"));
                                        likeStr.add(object.getString("username"));
                                    }
                                    // Every entry is checked against the "username" extra,
                                    // including entries without "picpath", so the like icon can
                                    // show liked even if that user is not in likePicPath.
                                    if (username.equals(object.getString("username"))) {
                                        ivPrize.setEnabled(true);
                                        isLike = true;
                                        ivPrize.setImageResource(R.drawable.zan1);
                                    }
                                }
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * LodeType 0 asks for a replacement page and 1 for an appended page; each request asks for 10
     * replies at the current pageNum.
     */
    private void getComment(final int LodeType) {
        tempCommentList.clear();
        OkHttpUtils.post().
                url(Constant.EDUCATION_COMMENTLIST).
                addParams("token", token).
                addParams("comment_id", commentId).
                addParams("pagenum", String.valueOf(pageNum)).
                addParams("pagesize", "10").
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load more returns pageNum to the page it had before, so 2
                        // becoming 3 and failing goes back to 2 and the next attempt asks for page
                        // 3 again.
                        if (LodeType == 1) {
                            pageNum--;
                        }
                        ToastUtils.showToast(SafeNoticeCommentActivity.this, getString(R.string.network_isnot_available));
                    }

                    @Override
                    public void onResponse(String response) {
                        // Type is set only here, on success, so the handler reads the mode of the
                        // response it is handling and not of a later request.
                        Type = LodeType;
                        Gson gson = new Gson();
                        SafeCommentBean2 bean = gson.fromJson(response, SafeCommentBean2.class);
                        // A page with no entries sends message 8, which in append mode marks the
                        // list as fully loaded.
                        replaySize = bean.getData().size();
                        if (replaySize > 0) {
                            tempCommentList = (ArrayList<SafeCommentBean2.DataBean>) bean.getData();
                            if (tempCommentList.size() > 0) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(8);
                            }
                        } else {
                            mHandler.sendEmptyMessage(8);
                        }
                    }

                });

    }

    /**
     * Posts the reply text held in the comment field, which showCommentDailog sets before calling
     * this; on success message 5 reloads page 1.
     */
    private void runComment() {
        OkHttpUtils.post().
                url(Constant.EDUCATION_REPLYE).
                addParams("token", token).
                addParams("comment_id", commentId).
                addParams("content", comment).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's "msg" is shown later as a toast; a response without it
                            // throws and is only printed, so no message is sent.
                            replyCommentMsg = jsonObject.getString("msg");
                            mHandler.sendEmptyMessage(5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Likes the comment; on success handler case 3 marks it liked and refetches the like list so
     * the counts and avatars change.
     */
    private void runLike() {
        OkHttpUtils.post().
                url(Constant.EDUCATION_COMMENTLIKE).
                addParams("token", token).
                addParams("comment_id", commentId).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            likeCommentMsg = jsonObject.getString("msg");
                            mHandler.sendEmptyMessage(3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Collects the article under info_id msgid with typecode "01" and its title; success sends
     * message 6, which sets iscollect to "1".
     */
    private void runCollection() {
        OkHttpUtils.post().
                url(Constant.DETAILS_COLLECTION).
                addParams("token", token).
                addParams("info_id", msgid).
                addParams("typecode", "01"). // 这里传递的是首页中每一个文章的模块标识
                addParams("title", title).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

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
     * Undoes runCollection, sending the id under the key "msgid" rather than "info_id"; success
     * sends message 7, which sets iscollect to "0".
     */
    private void concelCollection() {
        OkHttpUtils.post().
                url(Constant.CANCELCOLLECT_DETAIl).
                addParams("token", token).
                addParams("msgid", msgid).
                addParams("typecode", "01"). // 这里传递的是首页中每一个文章的模块标识
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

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
     * Removes this user's like; handler case 4 clears isLike and refetches the like list.
     */
    private void concelLike() {
        OkHttpUtils.post().
                url(Constant.EDUCATION_COMMENTCONCELLIKE).
                addParams("token", token).
                addParams("comment_id", commentId).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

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
     * Returns the number of replies loaded so far, not a server total (two full pages give 20),
     * plus the current collect state, using result code 404, which the caller has to match.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("replaySize", commentList.size());
        intent.putExtra("iscollect", iscollect);
        setResult(404, intent);
        finish();
    }

    /**
     * Routes the system back key through doFinish so the result is also set when leaving this way.
     */
    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_item_safe_notice_prize1:
                if (isLike) {
                    concelLike();
                } else {
                    runLike();
                }
                break;
            case R.id.tv_safe_notice_detail_show1:
                showCommentDailog();
                break;
            case R.id.iv_safe_notice_detail_collection1:
                // Only "0" or "1" start a request, and while it is in flight iscollect keeps its
                // old value, so a second tap sends the same request again.
                if (iscollect.equals("0")) {
                    runCollection();
                } else if (iscollect.equals("1")) {
                    concelCollection();
                }
                break;
            case R.id.iv_safe_notice_detail_transmit1:
                // Shares the article url as plain text through a chooser titled with the activity
                // title.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getTitle()));
                break;
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
        }
    }

    /**
     * Opens a full-width reply box at the bottom of the screen with the keyboard shown and a 0.5
     * dim behind it.
     */
    private void showCommentDailog() {
        final AlertDialog dialog = new AlertDialog.Builder(this,
                R.style.comment_dialog).create();
        View view = View.inflate(this, R.layout.commentbox_dialog, null);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        // show() runs before setContentView and setAttributes because AlertDialog builds its own
        // content when first shown, and calling them afterwards replaces that content and sizing.
        dialog.show();

        window.setContentView(view);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        final EditText etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text is trimmed, so input made only of spaces counts as empty, shows a toast
                // and leaves the dialog open.
                comment = etCommentbox.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast(
                            SafeNoticeCommentActivity.this, "评论不能为空");
                } else {
                    // The dialog closes as soon as the request is sent, and a failed send gives no
                    // feedback because runComment's onError is empty.
                    runComment();
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Runs every view change that follows a network callback: 1 like list, 2 reply page, 3 liked,
     * 4 unliked, 5 reply posted, 6 collected, 7 uncollected, 8 empty page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 获取用户点赞详情
                    // Both counts come from likePicPath.size(), so likers without a "picpath" are
                    // not counted.
                    tvLikeStrNum.setText(likePicPath.size() + "人赞过");
                    tvLikeNum.setText(String.valueOf(likePicPath.size()));
                    // A new adapter is built over likePicPath for each like list, and an empty url
                    // falls back to the default head image.
                    CommonAdapter<String> adapter = new CommonAdapter<String>(SafeNoticeCommentActivity.this, likePicPath, R.layout.item_small_img) {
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
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        }
                    });
                    break;
                case 2:
                    // Replace mode, or a first page with no adapter yet, copies the page into
                    // commentList and builds a new adapter; for example, 10 replies on page 1 and
                    // 4 on page 2 leave 14 rows after an append.
                    if (Type == 0 || mAdapter == null) {
                        commentList.clear();
                        commentList.addAll(tempCommentList);
                        mAdapter = new CommonAdapter<SafeCommentBean2.DataBean>(SafeNoticeCommentActivity.this, commentList, R.layout.item_safe_notice_comment) {
                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean2.DataBean item) {
                                String img = item.getPicpath();
                                if (TextUtils.isEmpty(img)) {
                                    helper.setImageResource(R.id.iv_item_safe_notice_head, R.drawable.updata_head);
                                } else {
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                                }
                                helper.setText(R.id.tv_item_safe_notice_name, item.getReplyname());
                                // Reply text goes through MyStrintgUtils.decode before display,
                                // and c_time is read as epoch milliseconds like the main "time"
                                // extra.
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                                // Reply rows reuse the comment item layout, so its reply count and
                                // like widgets are hidden here.
                                helper.getView(R.id.tv_item_safe_notice_conum).setVisibility(View.GONE);
                                helper.getView(R.id.iv_item_safe_notice_prize).setVisibility(View.GONE);
                                helper.getView(R.id.tv_item_safe_notice_likenum).setVisibility(View.GONE);
                            }
                        };
                        listView.setAdapter(mAdapter);
                    } else if (Type == 1) {
                        commentList.addAll(tempCommentList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    ivPrize.setEnabled(true);
                    isLike = true;
                    ivPrize.setImageResource(R.drawable.zan1);
                    // Refetches the like list so the liker count and avatar grid include this
                    // user; case 4 does the same after an unlike.
                    getLikeStr();
                    ToastUtils.showToast(SafeNoticeCommentActivity.this, likeCommentMsg);
                    break;
                case 4:
                    ivPrize.setEnabled(true);
                    isLike = false;
                    ivPrize.setImageResource(R.drawable.zan);
                    getLikeStr();
                    ToastUtils.showToast(SafeNoticeCommentActivity.this, concelLikeCommentMsg);
                    break;
                case 5:
                    ToastUtils.showToast(SafeNoticeCommentActivity.this, replyCommentMsg);
                    // A new reply goes back to page 1 in replace mode so the reloaded list shows
                    // it, and this also discards any appended pages.
                    pageNum = 1;
                    getComment(0);
                    break;
                case 6: // 收藏
                    // Updating iscollect makes the next tap send the opposite request and lets
                    // doFinish report the new state.
                    iscollect = "1";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    ToastUtils.showToast(SafeNoticeCommentActivity.this, collectMsg);
                    break;
                case 7: // 取消收藏
                    iscollect = "0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    ToastUtils.showToast(SafeNoticeCommentActivity.this, concelCollectMsg);
                    break;
                case 8:
                    // Only in append mode does an empty page stop further load more; in replace
                    // mode the rows already shown stay as they are.
                    if (Type == 1) {
                        srl_comment.setLoadmoreFinished(true);
                    }
            }
        }
    };

}
