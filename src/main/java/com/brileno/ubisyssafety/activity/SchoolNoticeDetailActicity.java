/*
 * Shows one school notice page in a WebView and lets the user like it, collect it, comment on it,
 * share its link and confirm reading it. onCreate reads the user name, token and stored class list
 * from preferences, fills the notice fields from one of three launch paths, builds the views and
 * loads the page. When the page finishes loading, it fetches the first comment page and injects
 * two image scripts. Each network callback stores the server message in a field and posts a
 * numbered message to mHandler, whose switch updates the views and the shared status fields liked,
 * likeNum, iscollect and isconfirm. Both back paths return those statuses to the caller through
 * doFinish.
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

/**
 * 校园通知详情
 */
public class SchoolNoticeDetailActicity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private TextView tv_title;
    private ImageView ivBack;
    private ImageView ivComment;
    private ImageView ivCollection;
    private EditText etCommentbox;
    private TextView tvLike;
    private ImageView ivTransmit;
    private String msgid;
    private String title;
    /**
     * Index of the last tapped comment row; onActivityResult uses it to update that row's reply
     * count.
     */
    private int clickPosition=0;
    private String username;
    private String token;
    /**
     * "0" means not liked and "1" means liked; onClick acts only on these two values.
     */
    private String liked="0";
    private String likeNum;
    private String readNum="0";
    private TextView tvShow;
    private NoScrollListView lvComment;
    /**
     * "0" hides the confirm button and "1" shows it as clickable; any other non-empty value shows
     * it as already read. onClick sets "2" after a confirm tap.
     */
    private String isconfirm="0";
    private TextView tvRead;
    private String iscollect;
    private SafeCommentBean bean;
    /**
     * Load mode of the last comment response: 0 replaces the list and 1 appends to it. It is
     * written in getComment's onResponse and read by handler case 2.
     */
    private int Type=0;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Comment page number, starting at 1. Load-more raises it before the request and lowers it
     * again on error; refresh and a new comment reset it to 1.
     */
    private int pageNum=1;

    /**
     * The parent's class ids joined with commas and no trailing comma, sent as deptid by the like,
     * unlike and read requests.
     */
    private String id;
    private String classId;
    /**
     * Backs the comment adapter, so it must be changed in place rather than replaced.
     */
    private ArrayList<SafeCommentBean.DataBean> arrayListComment = new ArrayList<SafeCommentBean.DataBean>();
    /**
     * Holds the latest fetched page until handler case 2 merges it into arrayListComment.
     */
    private ArrayList<SafeCommentBean.DataBean> tempArrayListComment = new ArrayList<SafeCommentBean.DataBean>();
    /**
     * Server message texts, stored by each callback and shown as toasts by the matching handler
     * case.
     */
    private String likeMsg;
    private String conmentMsg;
    private String collectMsg;
    private String concelCollectMsg;
    private String concelLikeMsg;
    private String url;
    private String readMsg;
    private String comment;
    private CommonAdapter<SafeCommentBean.DataBean>mAdapter;
    private String msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Token and user name are sent with every request below.
        username = SharedPreferUtils.getInstance().get(this,"userName");
        token = SharedPreferUtils.getInstance().get(this,"usertoken");
        //拿到家长的班级id
        res = SharedPreferUtils.getInstance().getString(this,"classidall", "");
        try {

            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray(res);
            for(int i = 0; i < jsonArray.length(); i++){
                String result = jsonArray.get(i).toString();
                ClassInfobean bean = gson.fromJson(result, ClassInfobean.class);
                classInfos.add(bean);
            }
            // Builds a trailing-comma list; class ids 12 and 15 give "12,15,", which the block
            // below trims to "12,15".
            classId = "";
            for (int i=0;i<classInfos.size();i++){
                classId+=classInfos.get(i).getClassid()+",";
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        //去掉末尾的逗号
        if (!TextUtils.isEmpty(classId)) {
            id = classId.substring(0,classId.length()-1);
        } else {
            id = "";
        }

        // Three launch paths: a push notification, the collection list, and the normal notice
        // list.
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // The push payload is a JSON string under the push library's extra key. It carries no
        // counters, so the like, collect and read values are reset to "0".
        if (!TextUtils.isEmpty(intent.getStringExtra("from")) && intent.getStringExtra("from").equals("jiguang"))
        {
            // The bundle must be non-null on this path because it is dereferenced here.
            String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);

            try {
                JSONObject json_extras = new JSONObject(extras);
                msgid = json_extras.getString("msgid");
                url = json_extras.getString("url");
                title = json_extras.getString("title");
                isconfirm = json_extras.getString("isconfirm");
                likeNum ="0";
                liked="0";
                iscollect = "0";
                readNum = "0";


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (intent.getBooleanExtra("collect",false)==true)
        {
            title = getIntent().getStringExtra("tittle");
            msgid = getIntent() .getStringExtra("msgid");
            iscollect = getIntent().getStringExtra("iscollect");
            url = getIntent().getStringExtra("url");
            likeNum = "0";
            getDetailDatas();
        }else
        {
            // List path: liked and iscollect are dereferenced with equals below, so the launching
            // intent must supply both.
            title = getIntent().getStringExtra("title");
            msgid = getIntent() .getStringExtra("msgid");
            likeNum = getIntent().getStringExtra("likeNum");
            liked = getIntent().getStringExtra("liked");
            readNum = getIntent().getStringExtra("readNum");
            iscollect = getIntent().getStringExtra("iscollect");
            isconfirm = getIntent().getStringExtra("isconfirm");
            url = getIntent().getStringExtra("url");

        }
        setContentView(R.layout.ensure_notice_acticity);
        // Applies the system bar styling before the views are looked up.
        FillSystemUtil fillSystemUtil=new FillSystemUtil(this);
        fillSystemUtil.fillSystemBar();

        webView = (WebView) findViewById(R.id.tv_safe_notice_detail_content);
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("校园通知");
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);
        tvLike = (TextView) findViewById(R.id.btn_safe_notice_detail_like);
        tvRead = (TextView) findViewById(R.id.btn_ensure_read);

        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.srl_parent_detail);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//另外一种可以随内容拉伸的风格
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));//指定为经典Header，默认是 贝塞尔雷达Header



        // Sets the initial like icon: "0" shows prize_safe, and any other value shows zan1.
        tvLike.setText(likeNum);
        tvLike.setOnClickListener(this);
        if (liked.equals("0")) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.prize_safe,null);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
            tvLike.setEnabled(true);
        }else {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.zan1,null);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
            tvLike.setEnabled(true);
        }

        ivComment = (ImageView) findViewById(R.id.iv_safe_notice_detail_all);
        ivComment.setOnClickListener(this);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection);
        //根据收藏状态从drawable里面拿到相应图片
        if (iscollect.equals("0")) {//未收藏
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collection);
        } else {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit);
        ivTransmit.setOnClickListener(this);
        tvShow = (TextView) findViewById(R.id.tv_safe_notice_detail_show);
        tvShow.setOnClickListener(this);
        lvComment = (NoScrollListView) findViewById(R.id.lv_safe_notice_detail_comment);
        // Makes the comment list focusable.
        lvComment.setFocusable(true);
        //确认阅读
        tvRead.setOnClickListener(this);



        // JavaScript must be on for the injected image scripts and the bridge below to run.
        final WebSettings settings = webView.getSettings();
        // 设置能够解析Javascript
        settings.setJavaScriptEnabled(true);
        //支持缩放(适配手机屏幕)
        settings.setBuiltInZoomControls(true);
        //关闭缩放
        settings.setSupportZoom(false);
        // The bridge is registered as "imagelistner", the name the injected click script calls as
        // window.imagelistner.show and window.imagelistner.openImage.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
        webView.loadUrl(url);
        //不调用第三方浏览器，会打开该界面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Sets the confirm button from isconfirm as described on the field, hiding it when
                // isconfirm is null or empty.
                tvLike.setVisibility(View.VISIBLE);
                //确认阅读
                if (!TextUtils.isEmpty(isconfirm)) {
                    if (isconfirm.equals("0")) {
                        tvRead.setVisibility(View.GONE);
                    } else if (isconfirm.equals("1")) {
                        tvRead.setVisibility(View.VISIBLE);
                        tvRead.setText("确认阅读");
                    } else {
                        tvRead.setVisibility(View.VISIBLE);
                        tvRead.setBackground(getResources().getDrawable(R.drawable.bt_backgound_gray));
                        tvRead.setText("已阅读");
                    }
                } else {
                    tvRead.setVisibility(View.GONE);
                }

                //网络请求，拿到数据
                getComment(0);
                imgReset();
                addImageClickListner();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        initEvents();
    }

    /**
     * Injects a script that limits every current image to the page width with auto height, so wide
     * pictures fit the screen.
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

    // 注入js函数监听  添加点击查看图片
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "          window.imagelistner.show(document.body.innerHTML);  " +
                "          window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    //收藏跳转获取数据
    private void getDetailDatas(){
        // Posts with typecode "03", the same code that runCollection and cancelCollection send.
        // Status "1" copies isliked and likenum into liked and likeNum and posts case 8; any other
        // status posts case 9 to toast msg. Request errors are ignored.
        OkHttpUtils.post().url(Constant.COLLECT_DETAIL)
                .addParams("token",token)
                .addParams("msgid",msgid)
                .addParams("typecode","03")
                .addParams("username",username)
                .build()
                .execute(new StringCallback() {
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



    /**
     * Wires pull-to-refresh and load-more. Both call finish immediately after sending the request,
     * not when the reply arrives.
     */
    private void initEvents(){
        //加载更多
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            // Load-more requests the next page in append mode; getComment lowers pageNum again if
            // the request fails.
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //从接口拿到数据

                pageNum++;
                getComment(1);
                smartRefreshLayout.finishLoadmore();
            }
        });
        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum=1;
                getComment(0);
                smartRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Applies request results to the views. Each what value (1 to 9) is posted by one callback
     * below.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what){
                // A confirm-read failure puts the button back to its clickable "1" state,
                // reversing the change onClick made before the request.
                case 1:
                    //确认阅读未成功，恢复为未读
                    isconfirm = "1";
                    tvRead.setBackgroundResource(R.color.blue);
                    tvRead.setText("确认阅读");
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this,readMsg);
                break;
                case 2:
                    // Replaces the list when the reply is in refresh mode, or when no adapter
                    // exists yet, even for a load-more. Each replacement builds and sets a new
                    // adapter over arrayListComment.
                    if(Type==0 || mAdapter==null){
                        arrayListComment.clear();
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter = new CommonAdapter<SafeCommentBean.DataBean>(SchoolNoticeDetailActicity.this, arrayListComment, R.layout.item_safe_notice_comment) {

                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean.DataBean item) {

                                // An empty head image URL falls back to the bundled default
                                // avatar.
                                String img = item.getHeadImg();//头像
                                if (TextUtils.isEmpty(img))
                                {
                                    helper.setImageResource(R.id.iv_item_safe_notice_head,R.drawable.updata_head);
                                }else {
                                    //加载网络头像
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                                }

                                helper.setText(R.id.tv_item_safe_notice_name, item.getCommentname());
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                // c_time is parsed as epoch milliseconds with Long.valueOf, so it
                                // must be a numeric string. A tab is appended after the formatted
                                // time.
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time())))+"\t");

                                String replyNum = item.getReplynum();//回复
                                // A reply count of "0" shows only the reply label; otherwise the
                                // count is shown before the label.
                                if (replyNum.equals("0")){
                                    helper.setText(R.id.tv_item_safe_notice_conum,"·回复");
                                }else {
                                    helper.setText(R.id.tv_item_safe_notice_conum,"."+replyNum+"回复");
                                }
                                String likeNum = item.getLikenum();//点赞
                                if (likeNum.equals("0")){
                                    helper.setText(R.id.tv_item_safe_notice_likenum,"赞");
                                }else {
                                    helper.setText(R.id.tv_item_safe_notice_likenum,likeNum);
                                }

                            }


                        };

                        lvComment.setAdapter(mAdapter);

                    }else if(Type==1){
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter.notifyDataSetChanged();
                    }


                    //listview的点击事件
                    lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            clickPosition = i;
                            SafeCommentBean.DataBean dataBean = arrayListComment.get(i);
                            //跳转到相应的显示评论的界面
                            Intent intent = new Intent(SchoolNoticeDetailActicity.this,SchoolNoticeCommentActivity.class);
                            //传要显示的评论
                            intent.putExtra("img",dataBean.getHeadImg());
                            intent.putExtra("name",dataBean.getCommentname());
                            intent.putExtra("content",MyStrintgUtils.decode(dataBean.getContent()));
                            intent.putExtra("time",dataBean.getC_time());
                            intent.putExtra("commentid",dataBean.getComment_id());
                            //传相关信息
                            intent.putExtra("iscollect",iscollect);//收藏状态
                            intent.putExtra("msgid",msgid);
                            intent.putExtra("title",title);
                            intent.putExtra("username",username);
                            intent.putExtra("url",url);
                            startActivityForResult(intent,403);
                        }
                    });
                   break;
                case 3:

                    // Reached after any like response whose body parses and has a msg, whatever
                    // its status. It marks the notice liked and adds one to the count: "4" becomes
                    // "5", shown with a leading tab.
                    liked = "1";
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.zan1,null);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawable, null, null, null);

                    // likeNum must be a numeric string here, or parseInt throws.
                    int i = Integer.parseInt(likeNum) + 1;
                    likeNum = String.valueOf(i);
                    tvLike.setText("\t" + likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this, likeMsg);
                   break;

                case 4:

                    // Mirror of case 3: marks the notice not liked and subtracts one, so "5"
                    // becomes "4".
                    liked = "0";
                    Drawable drawable1 = ResourcesCompat.getDrawable(getResources(),R.drawable.zan,null);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawable1, null, null, null);

                    int j = Integer.parseInt(likeNum) - 1;
                    likeNum = String.valueOf(j);
                    tvLike.setText("\t" + likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this,concelLikeMsg);
                   break;
                case 5:
                    //更新评论数
                    pageNum=1;
                    getComment(0);
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this,conmentMsg);
                   break;
                case 6:

                    // Cases 6 and 7 flip the collect state and icon after a collect or uncollect
                    // reply.
                    iscollect = "1";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this,collectMsg);
                    break;
                case 7:

                    iscollect = "0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this,concelCollectMsg);
                    break;
                case 8:
                    // Shows the like count and state fetched by getDetailDatas, using the same
                    // icon rules as onCreate.
                    tvLike.setText(likeNum);
                    if (liked.equals("0")) {
                        Drawable drawable5 = ResourcesCompat.getDrawable(getResources(),R.drawable.prize_safe,null);
                        // 这一步必须要做,否则不会显示.
                        drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawable5, null, null, null);
                        tvLike.setEnabled(true);
                    }else {
                        Drawable drawable6 = ResourcesCompat.getDrawable(getResources(),R.drawable.zan1,null);
                        // 这一步必须要做,否则不会显示.
                        drawable6.setBounds(0, 0, drawable6.getMinimumWidth(), drawable6.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawable6, null, null, null);
                        tvLike.setEnabled(true);
                    }
                    break;
                case 9:
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this,msgs);
                   break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Routed through doFinish so the caller still receives the updated statuses.
        doFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点赞事件
            case R.id.btn_safe_notice_detail_like:
                // Any value other than "0" or "1" in liked makes the tap do nothing.
                if (liked.equals("0"))//未点赞状态调用点赞接口
                {
                    runLike();
                } else if (liked.equals("1"))//已点赞状态调用取消点赞接口
                { //调用取消点赞的接口
                    cancelLike();
                }
                break;
            //跳转弹框增加评论
            case R.id.tv_safe_notice_detail_show:
                showCommentDailog();
                break;
            case R.id.iv_safe_notice_detail_collection:
                // Like the like button, only "0" and "1" trigger a request.
                if (iscollect.equals("0")) {
                    runCollection();
                    //收藏接口
                } else if (iscollect.equals("1")) {
                    //取消收藏接口
                    cancelCollection();
                }
                break;

            case R.id.iv_safe_notice_detail_transmit:
                //转发action
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
                break;

            case R.id.btn_ensure_read:
                // Acts only in the clickable "1" state. The button switches to read before the
                // request; runClick's failure path posts case 1 to undo this. Tapping again in
                // state "2" does nothing.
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
        // Posts case 7 for any response that parses and has a msg; the status is not checked.
        OkHttpUtils.post().url(Constant.CANCELCOLLECT_DETAIl)
                .addParams("token",token)
                .addParams("msgid",msgid)
                .addParams("typecode","03")
                .build()
                .execute(new StringCallback() {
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
        // Sends the notice id as id, the class list as deptid and the user name as value, the same
        // fields as runLike and runClick.
        OkHttpUtils.post().url(Constant.SCHOOL_NOTICE_CONCELLIKE)
                .addParams("token",token)
                .addParams("id",msgid)
                .addParams("deptid",id)
                .addParams("value",username)
                .build()
                .execute(new StringCallback() {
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

    //获取评论
    private void getComment(final int LodeType) {
        // Clears the temp list before sending. LodeType 0 means replace and 1 means append; ten
        // rows are asked for per page.
        tempArrayListComment.clear();
        OkHttpUtils.post().url(Constant.SCHOOL_NOTICE_GETCOMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Rolling back a failed load-more makes the next load-more ask for the
                        // same page again.
                        if (LodeType == 1) {
                            pageNum--;
                        }
                        ToastUtils.showToast(SchoolNoticeDetailActicity.this, getString(R.string.network_isnot_available));
                    }

                    @Override
                    public void onResponse(String response) {
                        // Type is set before parsing, so handler case 2 merges using this reply's
                        // mode.
                        Type=LodeType;
                        Gson gson = new Gson();
                         bean = gson.fromJson(response, SafeCommentBean.class);
                            // Only status "1" updates the list; any other status leaves the
                            // current rows unchanged.
                            if (bean.getStatus().equals("1")) {
                                tempArrayListComment = (ArrayList<SafeCommentBean.DataBean>) bean.getData();
                                mHandler.sendEmptyMessage(2);
                            }


                    }
                });
    }

    //点赞
    private void runLike() {
        OkHttpUtils.post().url(Constant.SCHOOL_NOTICE_LIKE)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value",username)
                .build()
                .execute(new StringCallback() {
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

    //评论
    private void runComment() {
        // Sends the trimmed text stored in comment by the dialog's send button; a reply that
        // parses posts case 5, which reloads the list.
        OkHttpUtils.post().url(Constant.SCHOOL_NOTICE_COMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("content", comment)
                .build()
                .execute(new StringCallback() {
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
    //收藏
    private void runCollection() {

        // Sends the notice title along with the id; a reply that parses posts case 6.
        OkHttpUtils.post().url(Constant.DETAILS_COLLECTION)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("typecode", "03")
                .addParams("title", title)
                .build()
                .execute(new StringCallback() {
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

    //确认阅读
    private void runClick() {
        // Only failures reach the handler: a request error, or a status other than "1", posts case
        // 1. On success nothing is posted, because onClick already showed the read state.
        OkHttpUtils.post().url(Constant.SCHOOL_NOTICE_READ)
                .addParams("token",token)
                .addParams("id",msgid)
                .addParams("deptid",id)
                .addParams("value",username)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        readMsg = getString(R.string.network_isnot_available);
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            readMsg = jsonObject.getString("msg");
                            String status = jsonObject.getString("status");
                            if (!status.equals("1")){
                                mHandler.sendEmptyMessage(1);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The raw class list JSON and its parsed entries, filled once in onCreate.
     */
    private String res;
    private ArrayList<ClassInfobean> classInfos = new ArrayList<>();
    //获取评论界面返回的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 403 with result code 404 is handled, so the comment screen must return
        // exactly those codes for this to run.
        if (requestCode == 403 && resultCode == 404){
            // The comment screen can change the collect state, so the icon is refreshed from the
            // returned value.
            iscollect = data.getStringExtra("iscollect");
            if (iscollect.equals("0")){
                ivCollection.setImageResource(R.drawable.collection);
            }else {
                ivCollection.setImageResource(R.drawable.collectioned);
            }

            // Updates the reply count of the row opened at clickPosition; a missing extra gives 0,
            // which shows only the reply label.
            int replaySize = data.getIntExtra("replaySize", 0) ;
            arrayListComment.get(clickPosition).setReplynum(""+replaySize);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns RESULT_OK with the collect, confirm and like states, so the calling list can update
     * its row.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("iscollect", iscollect);
        intent.putExtra("isconfirm",isconfirm);
        intent.putExtra("liked",liked);
        setResult(RESULT_OK, intent);
        finish();
    }

    //展示评论对话框
    private void showCommentDailog() {
        //显示dialog
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.comment_dialog).create();
        // Builds the bottom comment box as a full-width dialog over a dimmed background.
        View view = View.inflate(this, R.layout.commentbox_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);// 显示在底部
        window.setWindowAnimations(R.style.main_menu_animstyle);// 设置动画
        // Dialog的布局的getDecoreView() 方法其实是 FrameLayout。
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        // 点击dialog外就消失
        dialog.setCanceledOnTouchOutside(true);
        // The content view and layout params are applied after show(), once the dialog has built
        // its own layout, so they take effect over it.
        dialog.show();
        window.setContentView(view); // 设置xml文件
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Keeps the keyboard open while the box is shown and dims the screen behind it by half.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment = etCommentbox.getText().toString().trim();
                // Empty or blank text shows a toast and keeps the dialog open; otherwise the
                // comment is sent and the dialog closes.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast(SchoolNoticeDetailActicity.this, "评论不能为空");
                } else {
                    runComment();
                    dialog.dismiss();
                }
            }

        });
    }


}
