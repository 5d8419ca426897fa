/*
 * Shows one warning notice: its body loads in a WebView, and below it is a paged comment list with
 * like, collect, share, comment and confirm-read actions. The notice state comes from the
 * launching intent in one of three shapes: a JPush notification extra, a collection entry that
 * fetches its like data from the server, or a full set of extras. Each action posts to the server
 * through OkHttpUtils. Its callback stores the reply message in a field and sends a numbered
 * message to mHandler, which updates the views on the main thread. Comments load once the page
 * finishes, and again on pull to refresh, on load more and after a comment is posted; leaving the
 * screen hands the confirm, collect and like state back to the caller.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.brileno.ubisyssafety.domain.ClassInfobean;
import com.brileno.ubisyssafety.domain.SafeCommentBean;
import com.brileno.ubisyssafety.util.JavaScriptInterface;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaringDetailActicity extends AppCompatActivity implements View.OnClickListener {
    private String title;
    private String url;
    /**
     * Kept as a decimal string; handler cases 3 and 4 parse it as an int to add or subtract one.
     */
    private String likeNum;
    /**
     * "0" means not liked and "1" means liked; onClick acts only on these two values.
     */
    private String liked = "0";
    private String readNum = "0";
    private TextView tvShow;
    private NoScrollListView lvComment;
    private ImageView ivTransmit, ivCollection, ivComment;
    private WebView webView;
    private SafeCommentBean bean;
    private TextView tvLike;
    /**
     * JSON array text of the user's classes, read from preferences and parsed in onCreate.
     */
    private String res;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * "0" means not collected and "1" means collected; it picks the collection icon and the click
     * action.
     */
    private String iscollect;
    private TextView tv_title;
    private ImageView ivBack;
    /**
     * Class ids joined with a trailing comma, built in onCreate.
     */
    private String classId;
    /**
     * classId without its trailing comma, sent as deptid in the like, unlike and confirm-read
     * requests.
     */
    private String id;
    /**
     * Notice id sent with every request this screen makes.
     */
    private String msgid;
    /**
     * Copied from the request's load type in the comment callback, so handler messages 2 and 10
     * know whether to replace or append.
     */
    private int Type = 0;  //定义0时为刷新 1 为加载的标志
    private CommonAdapter<SafeCommentBean.DataBean> mAdapter;
    private String token;
    private String username;
    /**
     * Backs the comment adapter; message 2 either replaces or extends it.
     */
    private ArrayList<SafeCommentBean.DataBean> arrayListComment = new ArrayList<>();
    /**
     * Holds only the latest page of comments returned by the server.
     */
    private ArrayList<SafeCommentBean.DataBean> tempArrayListComment = new ArrayList<>();
    private ArrayList<ClassInfobean> classInfos = new ArrayList<>();//获取的课程信息
    private String comment;//评论的内容
    private String likeMsg;
    private String concelLikeMsg;
    private String conmentMsg;
    private String collectMsg;
    private String concelCollectMsg;
    private EditText etCommentbox;
    private String readMsg;
    /**
     * Row index that onActivityResult uses to update that row's reply count.
     */
    private int clickPosition = 0;//点击条目的位置
    private TextView tvRead;
    private String isconfirm = "0";//是否要进行确认阅读 0表示不需要，1表示需要未点击，2，表示点击
    /**
     * One-based page index sent as pagenum; each page has 10 comments.
     */
    private int pageNum =1;
    /**
     * Message from the detail request, shown by handler case 9.
     */
    private String msgs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从本地获取用户的名字和token
        username = SharedPreferUtils.getInstance().get(this, "userName");
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        //获取所有的课程信息
        res = SharedPreferUtils.getInstance().getString(this, "classidall", "");
        try {
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray(res);
            for (int i = 0; i < jsonArray.length(); i++) {
                String result = jsonArray.get(i).toString();
                classInfos.add(gson.fromJson(result, ClassInfobean.class));
            }
            classId = "";
            // Example: classes with ids 12 and 15 give "12,15,", and the next step strips the
            // trailing comma to give id "12,15".
            for (int i = 0; i < classInfos.size(); i++) {
                classId += classInfos.get(i).getClassid() + ",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 去掉末尾的逗号
        id = TextUtils.isEmpty(classId) ? "" : classId.substring(0, classId.length() - 1);
        //获取从上个页面传递过来的值
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Notification path: the payload is JSON under JPushInterface.EXTRA_EXTRA. A missing key
        // throws at that key, so later fields keep their defaults, and the counters are reset to
        // "0" because the payload does not carry them.
        if (!TextUtils.isEmpty(intent.getStringExtra("from")) && intent.getStringExtra("from").equals("jiguang")) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject json_extras = new JSONObject(extras);
                msgid = json_extras.getString("msgid");
                url = json_extras.getString("url");
                 title = json_extras.getString("title");
                isconfirm = json_extras.getString("isconfirm");
                likeNum = "0";
                liked = "0";
                iscollect = "0";
                readNum = "0";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Collection path: the title comes under the key "tittle", and likeNum and liked are
            // not passed. getDetailDatas fetches them, and handler case 8 later fills the like
            // view; that message runs on the main looper only after onCreate has returned and
            // tvLike is assigned.
            if (intent.getBooleanExtra("collect",false)){
                title = getIntent().getStringExtra("tittle");
                msgid = getIntent().getStringExtra("msgid");
                iscollect = getIntent().getStringExtra("iscollect");
                url =getIntent().getStringExtra("url");
                getDetailDatas();
            }else{
                title = getIntent().getStringExtra("title");
                msgid = getIntent().getStringExtra("msgid");
                likeNum = getIntent().getStringExtra("likeNum");
                liked = getIntent().getStringExtra("liked");
                readNum = getIntent().getStringExtra("readNum");
                iscollect = getIntent().getStringExtra("iscollect");
                isconfirm = getIntent().getStringExtra("isconfirm");
                url = getIntent().getStringExtra("url");
            }
        }
        // The layout is inflated only after the intent is read, because the view setup below
        // depends on liked, likeNum and iscollect.
        setContentView(R.layout.ensure_notice_acticity);
        new FillSystemUtil(this).fillSystemBar();
        webView = (WebView) findViewById(R.id.tv_safe_notice_detail_content);
        //设置初始化Title
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        // The header shows fixed text; the passed title is used only for collecting and for the
        // comment screen.
        tv_title.setText("预警通知");
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);

        tvLike = (TextView) findViewById(R.id.btn_safe_notice_detail_like);
        tvRead = (TextView) findViewById(R.id.btn_ensure_read);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_parent_detail);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));

        //设置点赞状态
        tvLike.setText(likeNum);
        tvLike.setOnClickListener(this);

        //如果已经点赞 则显示已经点赞的图片，否则显示未点赞的图标
        if (liked.equals("0")) {
            Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.prize_safe,null);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            tvLike.setCompoundDrawables(draw, null, null, null);
            tvLike.setEnabled(true);
        } else {
            Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.zan1,null);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            tvLike.setCompoundDrawables(draw, null, null, null);
            tvLike.setEnabled(true);
        }

        //评论图标的点击
        ivComment = (ImageView) findViewById(R.id.iv_safe_notice_detail_all);
        ivComment.setOnClickListener(this);

        //收藏的设置
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection);
        // Picks the collection icon from the passed state; handler cases 6 and 7 and
        // onActivityResult change it later.
        if (iscollect.equals("0")) {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collection);
        } else {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);

        //转发按钮
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit);
        ivTransmit.setOnClickListener(this);

        //点击评论框
        tvShow = (TextView) findViewById(R.id.tv_safe_notice_detail_show);
        tvShow.setOnClickListener(this);
        //评论列表
        lvComment = (NoScrollListView) findViewById(R.id.lv_safe_notice_detail_comment);
        lvComment.setFocusable(true);
        tvRead.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);//不支持缩放
        // The name "imagelistner" must match window.imagelistner in the script that
        // addImageClickListner injects.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成的处理
                super.onPageFinished(view, url);
                tvLike.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(isconfirm)){
                    if (isconfirm.equals("0")) {
                        tvRead.setVisibility(View.GONE);
                    } else if (isconfirm.equals("1")) {
                        tvRead.setVisibility(View.VISIBLE);
                        tvRead.setText("确定阅读");
                    }else{
                        tvRead.setVisibility(View.VISIBLE);
                        tvRead.setBackground(getResources().getDrawable(R.drawable.bt_backgound_gray));
                        tvRead.setText("已阅读");
                    }
                }else{
                    tvRead.setVisibility(View.GONE);
                }
                imgReset();//重置webview中img标签的宽度
                // The image scripts can run only after the DOM exists. The first comment page is
                // fetched here with pageNum still 1, so comments never load before the body.
                addImageClickListner();
                //刷新的时候获取评论列表
                getComment(0);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        initEvents();
    }


    /**
     * Injects a script that caps each image at the page width and keeps its aspect ratio, so wide
     * images fit the WebView.
     */
    private void imgReset() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * Injects a script that, on an image tap, passes the body HTML to show and then the image
     * source to openImage on the registered bridge object.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.show(document.body.innerHTML);" +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }
    //获取详情中的点赞数据
    private void getDetailDatas() {
        // Used only on the collection path. Status "1" stores isliked and likenum and sends
        // message 8; any other status sends 9 to toast the server message. Network errors are
        // ignored, so the like view keeps the values set in onCreate.
        OkHttpUtils.post().url(Constant.COLLECT_DETAIL)
                .addParams("token",token)
                .addParams("msgid",msgid)
                .addParams("typecode","05")
                .addParams("username",username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    msgs = jsonObject.getString("msg");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject jsonDate = jsonObject.getJSONObject("data");
                        liked = jsonDate.getString("isliked");
                        likeNum = jsonDate.getString("likenum");
                        mHandler.sendEmptyMessage(8);
                    } else {
                        mHandler.sendEmptyMessage(9);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设置刷新和加载更多的监听
    private void initEvents() {
        // The page number advances before the request, and the footer is closed at once without
        // waiting for the response.
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum+=1;
                getComment(1);
                smartRefreshLayout.finishLoadmore();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets to page 1 and re-enables load more, which message 10 may have marked
                // finished after an empty page.
                pageNum=1;
                getComment(0);
                smartRefreshLayout.setLoadmoreFinished(false);
                smartRefreshLayout.isEnableLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    //返回按钮的点击事件
    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_safe_notice_detail_like:
                // 点赞按钮的点击事件
                if (liked.equals("0")) {
                    runLike();
                } else if (liked.equals("1")) {
                    cancelLike();
                }
                break;
            case R.id.tv_safe_notice_detail_show:
                showCommentDailog();
                break;
            case R.id.iv_safe_notice_detail_collection:
                if (iscollect.equals("0")) {
                    runCollection();
                } else if (iscollect.equals("1")) {
                    cancelCollection();
                }
                break;
            case R.id.iv_safe_notice_detail_transmit:
                //转发并没有跟后台交互
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, (url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Shares only the notice URL as plain text through the system chooser.
                startActivity(Intent.createChooser(intent, getTitle()));
                break;
            case R.id.btn_ensure_read:
                // Only "1" sends the confirmation, so taps after it is set to "2" do nothing. The
                // button turns gray at once without waiting for the reply; a reply whose status is
                // not "1" only toasts readMsg through message 1.
                if (isconfirm.equals("1")) {
                    runClick();
                    isconfirm = "2";
                    tvRead.setBackground(getResources().getDrawable(R.drawable.bt_backgound_gray));
                    tvRead.setText("已阅读");
                }
                break;
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
            default:
                break;
        }
    }

    //取消收藏
    private void cancelCollection() {
        // Sends message 7 for any reply that parses as JSON with a msg key, without checking
        // status, so the icon switches to uncollected whatever the server answered.
        OkHttpUtils.post().url(Constant.CANCELCOLLECT_DETAIl)
                .addParams("token", token)
                .addParams("msgid", msgid)
                .addParams("typecode","05")
                .build().execute(new StringCallback() {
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

    //取消点赞
    private void cancelLike() {
        // Sends message 4 for any reply that has a msg key, regardless of status; case 4 then
        // lowers the local count by one.
        OkHttpUtils.post().url(Constant.WARM_CONCEL_LIKE)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value", username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    concelLikeMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取评论数据
    private void getComment(final int LodeType) {
        // tempArrayListComment is cleared here and then replaced by the list in the response. A
        // reply with status "1" and data sends 2, an empty page sends 10, and any other status
        // sends nothing.
        tempArrayListComment.clear();
        OkHttpUtils.post().url(Constant.WARM_GET_COMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Type = LodeType;
                Gson gson = new Gson();
                // Type is set before parsing, so the handler reads the load type of this response
                // rather than that of the request last started.
                bean = gson.fromJson(response, SafeCommentBean.class);
                if (bean.getStatus().equals("1")) {
                    tempArrayListComment = (ArrayList<SafeCommentBean.DataBean>) bean.getData();
                    if(tempArrayListComment.size()>0){
                        mHandler.sendEmptyMessage(2);
                    }else{
                        mHandler.sendEmptyMessage(10);
                    }

                }
            }
        });
    }

    //运行点赞
    private void runLike() {
        // 调用网络接口  点赞
        OkHttpUtils.post().url(Constant.WARM_RUN_LIKE)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value", username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    likeMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //提交评论
    private void runComment() {
        // 调用网络接口  评论的提交
        OkHttpUtils.post().url(Constant.WARM_SUBMIT_COMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("content", comment)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    conmentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //运行收藏
    private void runCollection() {
        // The title is sent with the collection so it can be listed later; message 6 marks the
        // notice collected without checking status.
        OkHttpUtils.post().url(Constant.DETAILS_COLLECTION)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("typecode","05")
                .addParams("title",title)
                .build().execute(new StringCallback() {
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


    //运行确认阅读
    private void runClick() {
        // Only a status other than "1" reaches the handler, as message 1 with the server message;
        // success needs no update because onClick already changed the button.
        OkHttpUtils.post().url(Constant.WARM_READ)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value", username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    readMsg = jsonObject.getString("msg");
                    if (!jsonObject.getString("status").equals("1")) {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 403 is the request code used when a comment row is opened, and 404 is the result code
        // the comment screen returns. The collect state may have changed there, and the reply
        // count is written into the row at clickPosition; for example, replaySize 3 sets "3" and
        // the row shows it on the next redraw.
        if(requestCode == 403&&resultCode ==404){
            iscollect = data.getStringExtra("iscollect");
            if (iscollect.equals("0")) {
                ivCollection.setImageResource(R.drawable.collection);
            } else {
                ivCollection.setImageResource(R.drawable.collectioned);
            }
            int replaySize = data.getIntExtra("replaySize",0);
            arrayListComment.get(clickPosition).setReplynum(replaySize+"");
            mAdapter.notifyDataSetChanged();
        }
    }
    //处理修改信息以及确认信息的handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(WaringDetailActicity.this, readMsg);
                    break;
                case 2:
                    //获取了新消息
                    if (Type == 0) {
                        arrayListComment.clear();
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter = new CommonAdapter<SafeCommentBean.DataBean>(WaringDetailActicity.this, arrayListComment, R.layout.item_safe_notice_comment) {
                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean.DataBean item) {
                                String img = item.getHeadImg();
                                // An empty head image URL falls back to the bundled default
                                // avatar.
                                if (TextUtils.isEmpty(img)) {
                                    helper.setImageResource(R.id.iv_item_safe_notice_head, R.drawable.updata_head);
                                } else {
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                                }
                                helper.setText(R.id.tv_item_safe_notice_name, item.getCommentname());
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                // c_time is parsed as epoch milliseconds for the Date, and a tab
                                // is appended after the formatted time.
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                                String replyNum = item.getReplynum();
                                // A count of "0" shows only the reply label, and any other count
                                // is shown in front of it.
                                if (replyNum.equals("0")) {
                                    helper.setText(R.id.tv_item_safe_notice_conum, "·回复");
                                } else {
                                    helper.setText(R.id.tv_item_safe_notice_conum, "." + replyNum + "回复");
                                }
                                String likeNum = item.getLikenum();
                                // A like count of "0" shows the like label instead of the number.
                                if (likeNum.equals("0")) {
                                    helper.setText(R.id.tv_item_safe_notice_likenum, "赞");
                                } else {
                                    helper.setText(R.id.tv_item_safe_notice_likenum, likeNum);
                                }
                            }
                        };
                        lvComment.setAdapter(mAdapter);
                    } else if (Type == 1) {
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter.notifyDataSetChanged();
                    }
                    //评论内容的设置  及详情页面获取

                    lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            clickPosition = position;
                            SafeCommentBean.DataBean dataBean = arrayListComment.get(position);
                            Intent intent = new Intent(WaringDetailActicity.this, WarnNoticeCommentActivity.class);
                            intent.putExtra("img", dataBean.getHeadImg());
                            intent.putExtra("name", dataBean.getCommentname());
                            intent.putExtra("content", MyStrintgUtils.decode(dataBean.getContent()));
                            intent.putExtra("time", dataBean.getC_time());
                            intent.putExtra("commentid", dataBean.getComment_id());
                            intent.putExtra("iscollect", iscollect);
                            intent.putExtra("msgid", msgid);
                            intent.putExtra("title", title);
                            intent.putExtra("username", username);
                            intent.putExtra("url", url);
                            startActivityForResult(intent,403);
                        }
                    });
                    break;
                case 4:
                    // 取消点赞要执行的操作
                    liked = "0";
                    Drawable draw4 = ResourcesCompat.getDrawable(getResources(), R.drawable.zan, null);
                    draw4.setBounds(0, 0, draw4.getMinimumWidth(), draw4.getMinimumHeight());
                    tvLike.setCompoundDrawables(draw4, null, null, null);
                    likeNum = String.valueOf(Integer.parseInt(likeNum) -1);
                    tvLike.setText("\t" + likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(WaringDetailActicity.this, concelLikeMsg);
                    break;
                case 3:
                    // Example: likeNum "5" becomes "6" and is shown as "\t6" with the liked icon.
                    liked = "1";
                    Drawable draw3 = ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
                    draw3.setBounds(0, 0, draw3.getMinimumWidth(), draw3.getMinimumHeight());
                    tvLike.setCompoundDrawables(draw3, null, null, null);
                    likeNum = String.valueOf(Integer.parseInt(likeNum) + 1);
                    tvLike.setText("\t" + likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(WaringDetailActicity.this, likeMsg);
                    break;
                case 5:
                    // 提交评论之后重新获取评论数据
                    pageNum=1;
                    getComment(0);
                    ToastUtils.showToast(WaringDetailActicity.this, conmentMsg);
                    break;
                case 6:
                    iscollect = "1";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    ToastUtils.showToast(WaringDetailActicity.this, collectMsg);
                    break;
                case 7:
                    iscollect = "0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    ToastUtils.showToast(WaringDetailActicity.this, concelCollectMsg);
                    break;
                case 8:
                    // Applies the like data fetched by getDetailDatas, with the same icon choice
                    // as onCreate.
                    tvLike.setText(likeNum);
                    if (liked.equals("0")) {
                        Drawable draw6 = ResourcesCompat.getDrawable(getResources(), R.drawable.prize_safe, null);
                        draw6.setBounds(0, 0, draw6.getMinimumWidth(), draw6.getMinimumHeight());
                        tvLike.setCompoundDrawables(draw6, null, null, null);
                        tvLike.setEnabled(true);
                    } else {
                        Drawable draw5 = ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
                        draw5.setBounds(0, 0, draw5.getMinimumWidth(), draw5.getMinimumHeight());
                        tvLike.setCompoundDrawables(draw5, null, null, null);
                        tvLike.setEnabled(true);
                    }
                    break;
                case 9:
                    ToastUtils.showToast(WaringDetailActicity.this,msgs);
                    break;
                case 10:
                    // An empty page after a load more marks loading finished so the footer stops
                    // fetching; an empty refresh leaves the current list unchanged.
                    if (Type == 1) {
                        smartRefreshLayout.setLoadmoreFinished(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both back paths come here, so the caller always receives the latest confirm, collect and
     * like states with RESULT_OK.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("isconfirm", isconfirm);
        intent.putExtra("iscollect", iscollect);
        intent.putExtra("liked", liked);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCommentDailog() {
        // Builds a bottom sheet-style dialog with a text box and a send button for a new comment.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.comment_dialog).create();
        View view = View.inflate(this, R.layout.commentbox_dialog, null);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom view is set after show() so it replaces the content the dialog installs when
        // shown; the layout parameters that follow then widen it to full width.
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Keeps the soft keyboard open as soon as the dialog appears.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f; // 背景变暗的程度
        window.setAttributes(lp);
        etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a comment of only spaces counts as empty; on empty input
                // the dialog stays open and a toast is shown.
                comment = etCommentbox.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast(WaringDetailActicity.this, "评论不能为空");
                } else {
                    runComment();
                    dialog.dismiss();
                }
            }
        });
    }
}
