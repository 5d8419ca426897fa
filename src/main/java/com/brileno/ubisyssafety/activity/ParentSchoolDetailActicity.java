/*
 * Shows one parent-school article in a WebView, with like, collect, share and a paged comment list
 * below it. onCreate reads the article id, URL, title and counters from one of three sources: a
 * push-notification JSON extra, a launch from the collection list (which then fetches the like
 * state through getDetailDatas), or plain intent extras. It also joins the stored class ids into
 * the comma-separated id sent with like, unlike and read requests. When the page finishes loading,
 * it resizes images, routes image taps to the JavaScript bridge, posts a read and fetches the
 * first comment page. Each network callback stores the server's message in a field and posts a
 * numeric code to mHandler, which updates the views; doFinish returns the like, read and collect
 * state to the caller.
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
import android.util.Log;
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
import android.widget.ListView;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentSchoolDetailActicity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Comma-joined class ids with the trailing comma removed, or "" when none are stored; sent as
     * the "deptid" parameter of the like, unlike and read requests.
     */
    private String id;
    private String deptid;
    private String token;
    /**
     * Server message from the detail request, shown by handler code 9 when that request's status
     * is not "1".
     */
    private String msgs;
    private WebView webView;
    private ListView lvComment;
    private TextView tvLike;
    private TextView tvShow;
    private TextView tv_title;
    private ImageView ivBack;
    private ImageView ivCollection;
    private ImageView ivComment;//评论图片
    private ImageView ivTransmit;//分享图片
    private String username;
    private String comment;
    private String classId;
    private String res;
    /**
     * The msg fields below are each filled by one request's callback and read by the handler case
     * that toasts it.
     */
    private String conmentMsg;
    private String likeMsg;
    private String concelLikeMsg;
    private String collectMsg;
    private String concelCollectMsg;
    /**
     * Last parsed comment page; replaced on every comment response.
     */
    private SafeCommentBean bean;
    private CommonAdapter<SafeCommentBean.DataBean> mAdapter;
    private String iscollect;
    private String readMsg;
    private String likeNum;
    /**
     * "0" means not liked and "1" means liked; the like button calls runLike or cancelLike only
     * for these two values, so any other value makes a tap do nothing.
     */
    private String liked="0";
    /**
     * Read counter kept as a decimal string, bumped by one after a successful read post and handed
     * back to the caller in doFinish.
     */
    private String readNum="0";
    /**
     * Row of the comment last opened, so onActivityResult knows which item's reply count to
     * overwrite.
     */
    private int clickPosition=0;
    protected ArrayList<ClassInfobean> classInfos=new ArrayList<>();
    /**
     * Copied from the request's load type only when a response arrives, so handler codes 2 and 10
     * act on the type of the most recent response.
     */
    private int Type=0;//定义是第一次加载还是加载更多
    /**
     * One-based page index of the comment list, incremented before a load-more request and reset
     * to 1 on refresh or after posting a comment.
     */
    private int pageNum=1;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText etCommentbox;
    private String msgid;
    private String url;
    /**
     * Backing list of the comment adapter; it is cleared and refilled on a first-page load and
     * only appended to on load more.
     */
    private ArrayList<SafeCommentBean.DataBean> arrayListComment=new ArrayList<>();
    /**
     * Holds the page just received before the handler copies it into arrayListComment.
     */
    private ArrayList<SafeCommentBean.DataBean> tempArrayListComment=new ArrayList<>();
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request is built, because getDetailDatas may be called further down in
        // onCreate and needs the token and user name.
        username = SharedPreferUtils.getInstance().get(ParentSchoolDetailActicity.this, "userName");
        token = SharedPreferUtils.getInstance().get(ParentSchoolDetailActicity.this, "usertoken");
        //获取跳转过来从通知栏打开的值
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A launch from a push notification is marked by the "from" extra; the article fields then
        // come from the JSON string stored under the push library's extra key.
        if (!TextUtils.isEmpty(intent.getStringExtra("from")) && intent.getStringExtra("from").equals("jiguang")){
            // If this string is not valid JSON, the JSONException is caught and msgid, url and the
            // counters keep whatever values they had before.
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject json_extras = new JSONObject(extras);
                msgid = json_extras.getString("msgid");
                deptid = json_extras.getString("deptid");
                url = json_extras.getString("url");
                title = json_extras.getString("title");
                // The push payload carries no counters or like/collect state, so all of them start
                // at "0".
                likeNum = "0";
                liked = "0";
                iscollect = "0";
                readNum = "0";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // A launch from the collection list passes no like state, so it is fetched from the
            // server and applied through handler code 8. Handler messages are handled on this same
            // thread, so that happens only after onCreate has bound the views.
            if (intent.getBooleanExtra("collect",false)){
                title = getIntent().getStringExtra("tittle");
                msgid = getIntent().getStringExtra("msgid");
                iscollect=getIntent().getStringExtra("iscollect");
                url=getIntent().getStringExtra("url");
                likeNum = "0";
                getDetailDatas();
            }else {
                title = getIntent().getStringExtra("tittle");
                msgid = getIntent().getStringExtra("msgid");
                deptid = getIntent().getStringExtra("deptid");
                likeNum = getIntent().getStringExtra("likeNum");
                liked = getIntent().getStringExtra("liked");
                readNum = getIntent().getStringExtra("readNum");
                iscollect=getIntent().getStringExtra("iscollect");
                url=getIntent().getStringExtra("url");


            }
        }


        // The stored value is a JSON array of class objects; an empty or unparsable string throws
        // JSONException, which leaves classId null and so makes id "".
        res = SharedPreferUtils.getInstance().getString(ParentSchoolDetailActicity.this,"classidall","");
        try {
            Gson gson=new Gson();
            JSONArray array=new JSONArray(res);
            for (int i = 0; i <array.length() ; i++) {
                String s = array.get(i).toString();
                ClassInfobean bean = gson.fromJson(s, ClassInfobean.class);
                classInfos.add(bean);
            }
            // Builds "a,b,...," from every class id; for example, class ids 12 and 15 give
            // "12,15,", and the substring below trims that to "12,15".
            classId="";
            for (int i = 0; i < classInfos.size(); i++) {
                classId=classId+classInfos.get(i).getClassid()+",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty covers both a null classId (parse failure) and an empty one (no
        // classes), so substring only runs on a string of length at least one.
        id = TextUtils.isEmpty(classId) ? "" : classId.substring(0, classId.length() - 1);
        setContentView(R.layout.activity_safe_notice_acticity);

        // Runs after setContentView so the system bar fill applies to the inflated layout.
        new FillSystemUtil(ParentSchoolDetailActicity.this).fillSystemBar();
        webView = (WebView) findViewById(R.id.tv_safe_notice_detail_content);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_parent_detail);
        // Both footer and header use the Scale spinner style while refresh or load-more is in
        // progress.
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));

        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("家长学苑");
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);
        tvLike = (TextView) findViewById(R.id.btn_safe_notice_detail_like);
        // Shows the count exactly as received; handler codes 3 and 4 later write it with a leading
        // tab.
        tvLike.setText(likeNum);
        tvLike.setOnClickListener(this);
        // Picks the like icon from the initial state; handler code 8 repeats the same two branches
        // after the server returns the real state.
        if (liked.equals("0")){
            Drawable drawable= ResourcesCompat.getDrawable(getResources(), R.drawable.prize_safe, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
            tvLike.setEnabled(true);

        }else {
            Drawable drawable= ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
            tvLike.setEnabled(true);

        }
        ivComment = (ImageView) findViewById(R.id.iv_safe_notice_detail_all);
        ivComment.setOnClickListener(this);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection);
        // Sets the initial collect icon; a tap on it later calls runCollection for "0" or
        // cancelCollection for "1".
        if (iscollect.equals("0")){
            ivCollection.setImageResource(R.drawable.collection);
        }else {
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit);
        ivTransmit.setOnClickListener(this);
        tvShow = (TextView) findViewById(R.id.tv_safe_notice_detail_show);
        tvShow.setOnClickListener(this);
        lvComment = (ListView) findViewById(R.id.lv_safe_notice_detail_comment);
        // Lets the comment list take focus inside the refresh layout.
        lvComment.setFocusable(true);
        WebSettings wSet = webView.getSettings();
        // JavaScript must be on for the injected image scripts and for the page to call the bridge
        // registered under "imagelistner".
        wSet.setJavaScriptEnabled(true);
        wSet.setBuiltInZoomControls(true);//设置显示缩放按钮
        wSet.setSupportZoom(false);//不支持缩放
        // The bridge name must match the window.imagelistner calls in addImageClickListner.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");//添加js监听 这样html就能调用客户端
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                tvLike.setVisibility(View.VISIBLE);
                // The scripts act on the loaded document, which is why they are injected here and
                // not right after loadUrl.
                imgReset();//重置webview中img标签的图片大小
                addImageClickListner();//注册图片点击事件
                runClick();
                getComment(0);
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }
        });
        initEvents();
    }
    // 对图片进行重置大小，宽度就是手机屏幕宽度，高度根据宽度比便自动缩放
    private void imgReset() {
        // Loading a javascript: URL runs the script inside the current page; each img gets a
        // maxWidth of 100% and an auto height so wide images fit the screen at their own aspect
        // ratio.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];       "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto';  "
                + "}" + "})()");
    }
    /**
     * Sets an onclick on every img in the current page that first passes the whole body HTML to
     * the bridge's show method and then passes the clicked image's src to openImage.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行时调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  "
                + "        window.imagelistner.show(document.body.innerHTML);" + "          window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
    }

    /**
     * Fetches the like state and count for a collected article. Status "1" stores isliked and
     * likenum and posts code 8 to redraw the like button; any other status posts code 9 to show
     * the server message. A network error is only logged.
     */
    private void getDetailDatas() {
        OkHttpUtils.post().url(Constant.COLLECT_DETAIL)
                .addParams("token", token)
                .addParams("msgid",msgid)
                .addParams("typecode","02")
                .addParams("username",username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.e("sss",e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    msgs = jsonObject.getString("msg");
                    if (jsonObject.getString("status").equals("1")){
                        JSONObject jsonDate=jsonObject.getJSONObject("data");
                        liked=jsonDate.getString("isliked");
                        likeNum=jsonDate.getString("likenum");
                        mHandler.sendEmptyMessage(8);


                    }else {
                        mHandler.sendEmptyMessage(9);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Wires pull-up to load the next comment page and pull-down to reload the first one.
     */
    private void initEvents() {
        //上拉加载监听
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // The page number is raised before the request; if the request fails, getComment's
                // onError lowers it again so the next pull asks for the same page.
                pageNum++;
                getComment(1);
                // Ends the load-more animation right away, without waiting for the response.
                smartRefreshLayout.finishLoadmore();

            }
        });

        //下拉刷新监听
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Returning to page 1 and clearing the finished flag lets load more work again
                // after handler code 10 marked the list as exhausted.
                pageNum = 1;
                getComment(0);
                smartRefreshLayout.setLoadmoreFinished(false);
                smartRefreshLayout.isEnableLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Routes the back key through doFinish so the caller still gets the updated counters.
        doFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
            case R.id.iv_safe_notice_detail_transmit:
                // Shares the article URL as plain text through the system chooser, titled with
                // this activity's title.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, ParentSchoolDetailActicity.this.getTitle()));
                break;
            case R.id.iv_safe_notice_detail_collection:
                // Collect toggles on the current iscollect value; only "0" and "1" trigger a
                // request.
                if (iscollect.equals("0")){
                    runCollection();
                }else if (iscollect.equals("1")){
                    cancelCollection();
                }

                break;
            case R.id.tv_safe_notice_detail_show:
                // Opens the bottom comment box; the comment is sent from its send button, not from
                // here.
                showCommentDailog();

                break;
            case R.id.btn_safe_notice_detail_like:

                // Like toggles the same way on the liked value.
                if (liked.equals("0")){

                    runLike();
                }else if (liked.equals("1")){
                    cancelLike();
                }


                break;
        }
    }

    /**
     * Removes the article from the collection with type code "02". Code 7 is posted whenever the
     * response parses and has a msg, without reading its status, so the icon switches to
     * uncollected and the server message is shown.
     */
    private void cancelCollection() {
        OkHttpUtils.post().url(Constant.CANCELCOLLECT_DETAIl)
                .addParams("token", token)
                .addParams("msgid",msgid)
                .addParams("typecode","02")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("sss","取消收藏"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    concelCollectMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(7);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends the article id, the joined class ids and the user name; a parsed response always posts
     * code 4, which clears liked and lowers the count by one.
     */
    private void cancelLike() {
        OkHttpUtils.post().url(Constant.PARENT_CANCELLIKE)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value",username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    concelLikeMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(4);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取评论数据
    private void getComment(final int LodeType){
        //先清除一下数据
        tempArrayListComment.clear();
        // Requests ten comments per page for the current pageNum.
        OkHttpUtils.post().url(Constant.PARENT_SCHOOLGETCOMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only load more raised pageNum, so only that case is rolled back.
                if (LodeType==1){
                    pageNum--;
                }
                ToastUtils.showToast(ParentSchoolDetailActicity.this, getString(R.string.network_isnot_available));
            }

            @Override
            public void onResponse(String response) {
                Type=LodeType;
                Gson gson=new Gson();
                // Parsed with Gson into SafeCommentBean; a status other than "1" posts nothing, so
                // the list stays as it was.
                bean = gson.fromJson(response, SafeCommentBean.class);
                if (bean.getStatus().equals("1")){
                    tempArrayListComment= (ArrayList<SafeCommentBean.DataBean>) bean.getData();
                    // A non-empty page posts code 2 to show it; an empty page posts code 10, which
                    // stops further load more when it came from a load-more request.
                    if (tempArrayListComment.size()>0) {
                        mHandler.sendEmptyMessage(2);
                    }else {
                        mHandler.sendEmptyMessage(10);

                    }
                }
            }
        });
    }

    /**
     * Likes the article; a parsed response posts code 3, which sets liked to "1" and raises the
     * count, for example from "5" to "6".
     */
    private void runLike() {
        OkHttpUtils.post().url(Constant.PARENT_SCHOOLLIKE)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value",username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    likeMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(3);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //提交评论
    private void runComment(){
        OkHttpUtils.post().url(Constant.PARENT_SCHOOLCOMMIT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("content",comment)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    conmentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(5);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds the article to the collection with its title and type code "02"; a parsed response
     * posts code 6 regardless of status.
     */
    private void runCollection() {
        OkHttpUtils.post().url(Constant.DETAILS_COLLECTION)
                .addParams("token", token)
                .addParams("info_id",msgid)
                .addParams("typecode","02")
                .addParams("title",title)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("sss","收藏——>"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    collectMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(6);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Records one read of the article. Status "1" raises readNum locally, for example from "0" to
     * "1", with no change on screen; any other status posts code 1 to toast the server message.
     */
    private void runClick() {
        OkHttpUtils.post().url(Constant.PARENT_SCHOOLREAD)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value",username)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    readMsg = jsonObject.getString("msg");
                    if (jsonObject.getString("status").equals("1")){
                        // Integer.parseInt throws NumberFormatException on a non-numeric readNum,
                        // which the JSONException catch does not cover.
                        readNum=String.valueOf(Integer.parseInt(readNum)+1);
                    }else {
                        mHandler.sendEmptyMessage(1);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Created on the main thread during activity construction, so it runs these cases on that
     * thread. Codes: 1 read failure, 2 show a comment page, 3 liked, 4 unliked, 5 comment sent, 6
     * collected, 7 uncollected, 8 detail state loaded, 9 detail failure, 10 empty comment page.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,readMsg);
                    break;
                case 2:
                    // A null adapter forces a fresh build even for a load-more response, since
                    // there is nothing yet to append to.
                    if (Type==0 || mAdapter==null){
                        arrayListComment.clear();
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter = new CommonAdapter<SafeCommentBean.DataBean>(ParentSchoolDetailActicity.this,arrayListComment,R.layout.item_safe_notice_comment) {
                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean.DataBean item) {
                                // Rows without a head image URL show the default head drawable.
                                String img = item.getHeadImg();
                                if (TextUtils.isEmpty(img)){
                                    helper.setImageResource(R.id.iv_item_safe_notice_head,R.drawable.updata_head);
                                }else {
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head,img);
                                }

                                helper.setText(R.id.tv_item_safe_notice_name,item.getCommentname());
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                // c_time is taken as epoch milliseconds; Long.valueOf throws on a
                                // non-numeric value.
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                                String replyNum=item.getReplynum();
                                // A reply count of "0" shows only the reply label; any other count
                                // is put in front of it, for example "3" shows ".3回复".
                                if (replyNum.equals("0")){
                                    helper.setText(R.id.tv_item_safe_notice_conum, "·回复");

                                }else {
                                    helper.setText(R.id.tv_item_safe_notice_conum, "."+replyNum + "回复");


                                }
                                String likeNum=item.getLikenum();
                                // A like count of "0" shows the like word instead of a number.
                                if (likeNum.equals("0")){
                                    helper.setText(R.id.tv_item_safe_notice_likenum, "赞");

                                }else {
                                    helper.setText(R.id.tv_item_safe_notice_likenum, likeNum);


                                }
                            }
                        };
                        lvComment.setAdapter(mAdapter);

                    }else if (Type==1){
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter.notifyDataSetChanged();
                    }


                    //点击跳转回复列表页
                    lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Saved so onActivityResult can update this row's reply count.
                            clickPosition=position;
                            SafeCommentBean.DataBean dataBean=arrayListComment.get(position);
                            Intent intent=new Intent(ParentSchoolDetailActicity.this,ParentSchoolCommentActivity.class);
                            intent.putExtra("img",dataBean.getHeadImg());
                            intent.putExtra("name",dataBean.getCommentname());
                            intent.putExtra("content",MyStrintgUtils.decode(dataBean.getContent()));
                            intent.putExtra("time",dataBean.getC_time());
                            intent.putExtra("commentid",dataBean.getComment_id());
                            intent.putExtra("iscollect",iscollect);
                            intent.putExtra("msgid",msgid);
                            intent.putExtra("title",title);
                            intent.putExtra("username",username);
                            intent.putExtra("url",url);

                            // Request code 403 is matched in onActivityResult together with result
                            // code 404.
                            startActivityForResult(intent,403);
                        }
                    });
                    break;
                case 3:
                    liked="1";
                    Drawable drawable2= ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawable2, null, null, null);
                    // Adds one to the count held as a string and writes it with a leading tab; a
                    // non-numeric likeNum makes parseInt throw here.
                    likeNum=String.valueOf(Integer.parseInt(likeNum)+1);
                    tvLike.setText("\t"+likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,likeMsg);
                    break;
                case 4:
                    liked="0";
                    // Unliking shows the zan drawable and lowers the count by one, for example "6"
                    // to "5".
                    Drawable drawable1= ResourcesCompat.getDrawable(getResources(), R.drawable.zan, null);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawable1, null, null, null);
                    likeNum=String.valueOf(Integer.parseInt(likeNum)-1);
                    tvLike.setText("\t"+likeNum);
                    tvLike.setEnabled(true);

                    ToastUtils.showToast(ParentSchoolDetailActicity.this,concelLikeMsg);
                    break;
                case 5:
                    // Goes back to page 1 so that getComment(0) replaces the list with fresh data
                    // that includes the new comment.
                    pageNum=1;
                    getComment(0);
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,conmentMsg);

                    break;
                case 6:
                    // Marks the article collected so the next tap on the icon calls
                    // cancelCollection.
                    iscollect="1";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,collectMsg);
                    break;
                case 7:
                    iscollect="0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,concelCollectMsg);
                    break;
                case 8:
                    // Same icon choice as in onCreate, now using the server's isliked value; the
                    // count is written without the tab used by codes 3 and 4.
                    if (liked.equals("0")){
                        Drawable drawable= ResourcesCompat.getDrawable(getResources(), R.drawable.prize_safe, null);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawable, null, null, null);
                        tvLike.setEnabled(true);

                    }else {
                        Drawable drawable= ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawable, null, null, null);
                        tvLike.setEnabled(true);

                    }
                    tvLike.setText(likeNum);
                    break;
                case 9:
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,msgs);
                    break;
                case 10:

                    // Only an empty load-more page marks the list as finished; an empty first page
                    // leaves arrayListComment and the adapter as they were.
                    if (Type==1) {
                        smartRefreshLayout.setLoadmoreFinished(true);
                    }
                    break;

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply screen returns 404 with its own collect state and the current reply count of
        // the opened comment.
        if (requestCode==403&&resultCode==404){
            // The collect state may have changed on the reply screen, so the icon is redrawn from
            // it.
            iscollect=data.getStringExtra("iscollect");//拿到收藏的值，如果收藏不可点击来
            if (iscollect.equals("0")){
                ivCollection.setImageResource(R.drawable.collection);
            }else {
                ivCollection.setImageResource(R.drawable.collectioned);
            }

            int replaySize=data.getIntExtra("replaySize",0);//回复列表返回的回复数
            // A missing replaySize extra defaults to 0, which the row renders as the bare reply
            // label.
            arrayListComment.get(clickPosition).setReplynum(replaySize+"");//给评论按钮赋值
            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Returns likeNum, readNum, the like flag under the key "isLike" and iscollect with result
     * code 406, so the list that opened this screen can refresh its row.
     */
    private void doFinish(){
        Intent intent=new Intent();
        intent.putExtra("likeNum",likeNum);
        intent.putExtra("readNum",readNum);
        intent.putExtra("isLike",liked);
        intent.putExtra("iscollect",iscollect);
        setResult(406,intent);
        finish();
    }

    /**
     * Opens a bottom-anchored comment box with the keyboard shown; tapping outside closes it.
     */
    private void showCommentDailog(){
        final AlertDialog dialog=new AlertDialog.Builder(this,R.style.comment_dialog).create();
        View view= View.inflate(this,R.layout.commentbox_dialog,null);
        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.getDecorView().setPadding(0,0,0,0);
        dialog.setCanceledOnTouchOutside(true);
        // Window attributes are set after show() and setContentView, so the full width, wrap
        // height, always-visible keyboard and half-strength dim apply to the shown dialog.
        dialog.show();
        window.setContentView(view);
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount=0.5f;
        window.setAttributes(params);
        etCommentbox=view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment=(TextView)view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty; empty
                // text only shows a toast and keeps the dialog open, while other text is posted by
                // runComment and the dialog is closed.
                comment=etCommentbox.getText().toString().trim();
                if (TextUtils.isEmpty(comment)){
                    ToastUtils.showToast(ParentSchoolDetailActicity.this,"评论内容不能为空");

                }else {
                    runComment();
                    dialog.dismiss();

                }

            }
        });

    }
}
