/*
 * Shows a notice detail page in a WebView and reports reading, liking and read confirmation to the
 * server. The notice can be opened from a JPush notification (extra "from" equal to "jiguang"),
 * whose JSON extras are parsed, or from an in-app list, whose Bundle supplies counts and flags.
 * onCreate builds the views, derives the title and menu id from the type, loads the page and sends
 * a badge-count report and a read report. processSuccessResult updates counts and flags only when
 * the reply status is "1". doFinish returns the like and read state to the caller.
 */
package com.brileno.ubisyssafety.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.widget.DrawableCenterTextView;

import org.json.JSONObject;

/**
 * 描述：通知详情页面
 */

public class NoticeDetailspageActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_signYes;//确认阅读
    private DrawableCenterTextView tv_prize, tv_numb;//点赞、阅读
    private WebView webview_detailspage;
    private String url = null;
    /**
     * All four are strings; prizeNum and readNum must parse as integers because success handlers
     * add 1 to them.
     */
    private String isPrize, isReceipt, prizeNum, readNum;
    /**
     * Sent with the badge-count report; set from the notice type in onCreate.
     */
    private String menuId;  //菜单Id
    private String cuser;
    private String type;
    private String msgid;//请求详情的msgid
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailspage);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        //1.判断推送标记标记from  2.如果自定义信息体不为null，从而解析其中需要用到的数据
        if(!TextUtils.isEmpty(intent.getStringExtra("from")) && intent.getStringExtra("from").equals("jiguang")
                ){
            String extras  = bundle.getString(JPushInterface.EXTRA_EXTRA);
            //从extras获取到json内容
            JSONObject json_extras = JsonUtils.parseFromJson(extras);

            type = json_extras.optString("typecode");
            // A notification carries no counts, so reads and likes start at "0" and the notice is
            // treated as not liked.
            readNum = "0";
            prizeNum = "0";
            isPrize = "0";
            msgid = json_extras.optString("msgid");
            isReceipt = json_extras.optString("isconfirm");
            // The notification calls this department id "deptid", while the Bundle path calls it
            // "cuser"; both end up in cuser.
            cuser = json_extras.optString("deptid");
            url = json_extras.optString("url");
        }else{
            // Bundle keys differ from field names, e.g. "numprize" feeds prizeNum and "URL" feeds
            // url.
            type = bundle.getString("type");
            prizeNum = bundle.getString("numprize");
            readNum = bundle.getString("numb");
            isPrize = bundle.getString("isprize");
            msgid = bundle.getString("msgid");
            cuser = bundle.getString("cuser");
            isReceipt = bundle.getString("isReceipt");
            url = bundle.getString("URL");
        }

        // Views must exist before the type switch below sets the title.
        initCommonView();

        // The type chooses the page title and menu id; "classwarning" sets only the title, so
        // menuId keeps its default of null.
        if ("safetyeducation".equals(type)) {
            tv_title.setText("安全教育详情页");
            menuId = "2011";

        } else if ("schoolnotice".equals(type)) {
            tv_title.setText("校园通知详情页");
            menuId = "2005";

        } else if ("classwarning".equals(type)) {
            tv_title.setText("紧急报警详情页");

        } else {
            tv_title.setText("预警通知详情页");
            menuId = "2004";
        }

        initWebview(url);   //根据传过来的url访问webview
        // Runs after the type switch because it sends menuId; its result (code 4) is only logged.
        postIconReceipt();
        // Opening the page counts as a read; on success case 1 raises the shown read count by one.
        postReceipt(Constant.NOTIFY_READ, 1);
    }
    //初始化控件
    private void initCommonView() {
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);

        iv_back.setOnClickListener(this);
        tv_signYes = (TextView) findViewById(R.id.tv_signYes);
        tv_prize = (DrawableCenterTextView) findViewById(R.id.tv_prize);
        tv_numb = (DrawableCenterTextView) findViewById(R.id.tv_numb);
        webview_detailspage = (WebView) findViewById(R.id.webview_detailspage);
        tv_prize.setText("\t" + prizeNum);
        // Liking is possible only while isPrize is "0"; a successful like disables the button, so
        // one user cannot like twice from here.
        if ("0".equals(isPrize)) {            //判断是否点过赞，
            tv_prize.setEnabled(true);
        } else {
            tv_prize.setEnabled(false);
        }

        tv_numb.setText("\t" + readNum);
        tv_signYes.setOnClickListener(this);
        tv_prize.setOnClickListener(this);
    }

    //初始化url地址
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(String Url) {
        WebSettings settings = webview_detailspage.getSettings(); // 得到该 设置类的实例

        webview_detailspage.setWebChromeClient(new WebChromeClient());
        settings.setJavaScriptEnabled(true); // 设置支持 JavaScript 脚本
        settings.setSupportZoom(false); //不支持缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件 可以应用得到显示缩放方法的按键 ,
        webview_detailspage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条覆盖在内容区域内

        // With an empty url nothing loads and no WebViewClient is set, so the receipt button's
        // state is never adjusted.
        if(!TextUtils.isEmpty(Url)){
            loadUrl(Url);
            webview_detailspage.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) { //网页加载完成
                    super.onPageFinished(view, url);
                    // The receipt button is set up only once the page has finished loading: "1"
                    // needs confirmation and shows it, "2" is already confirmed and is greyed and
                    // unclickable, anything else hides it.
                    if ("1".equals(isReceipt)) {
                        tv_signYes.setVisibility(View.VISIBLE);          //需要阅读回执并且还没有进行阅读回执的，阅读回执按钮显示出来
                    } else if ("2".equals(isReceipt)) {
                        tv_signYes.setText("已确认阅读");
                        tv_signYes.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                        tv_signYes.setClickable(false);
                    } else {
                        tv_signYes.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });

        }
    }

    private void loadUrl(String url) {
        if (webview_detailspage != null) {
            webview_detailspage.loadUrl(url); // 加载网页
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prize:          //点赞
                postReceipt(Constant.NOTIFY_INFO_PRIZE, 2);
                break;
            case R.id.tv_signYes:            //阅读回执
                postReceipt(Constant.NOTIFY_INFOSBACK, 3);
                break;
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
        }
    }

    /**
     * Both back paths return the possibly updated like, receipt and read values with RESULT_OK.
     */
    private void doFinish() {
        Intent rebackIntent = new Intent();
        rebackIntent.putExtra("isPrize", isPrize);
        rebackIntent.putExtra("prizeNum", prizeNum);
        rebackIntent.putExtra("isReceipt", isReceipt);
        rebackIntent.putExtra("readNum", readNum);

        setResult(RESULT_OK, rebackIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);

        JSONObject jsobj = JsonUtils.parseFromJson(res);
        // Replies whose status is not "1" are ignored, so counts and flags change only on
        // confirmed success.
        if (("1").equals(JsonUtils.getJsonString(jsobj, "status"))) {
            switch (requestCode) {
                case 1:        //进来就是阅读，阅读次数就会加1
                    // E.g. readNum "5" becomes "6" and the label shows a tab followed by 6.
                    readNum = String.valueOf(Integer.parseInt(readNum) + 1);         //阅读加1
                    tv_numb.setText("\t" + readNum);
                    break;
                case 2:
                    isPrize = "1";
                    prizeNum = String.valueOf(Integer.parseInt(prizeNum) + 1);
                    tv_prize.setText("\t" + prizeNum);
                    tv_prize.setEnabled(false);
                    break;
                case 3:
                    // "2" is the same confirmed value onPageFinished checks, so the caller gets a
                    // state that renders as confirmed.
                    isReceipt = "2";
                    tv_signYes.setText("已确认阅读");
                    tv_signYes.setBackgroundColor(getResources().getColor(R.color.gray_normal));
                    tv_signYes.setClickable(false);
                    break;
                case 4: //打印通知计数上报的结果
                    Log.e("iocnCorner",JsonUtils.getJsonString(jsobj, "msg"));
                    break;
            }
        }
    }

    /*
    *  上报当前通知的计数标记
     */
    private void postIconReceipt() {
        params = new RequestParams();
        // Token and user name are re-read from preferences on every request instead of being
        // cached by this screen.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        params.addBodyParameter("token", token);
        params.addBodyParameter("menuid", menuId);
        params.addBodyParameter("id", msgid);
        getServer(Constant.SET_NOTICE_COUNT, "", true, 4);
    }


    /*
    * 提交阅读、点赞或阅读回执
     */
    private void postReceipt(String url, int requestCode) {
        params = new RequestParams();
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        userName = SharedPreferUtils.getInstance().getString(this, "userName", "");
        params.addBodyParameter("token", token);
        // The user name goes under the key "value"; read, like and receipt share this body and
        // differ only by URL and request code.
        params.addBodyParameter("value", userName);
        params.addBodyParameter("typecode", type);
        params.addBodyParameter("id", msgid);
        params.addBodyParameter("deptid", cuser);

        getServer(url, "", false, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any page still loading so the WebView does no more work after the activity is
        // destroyed.
        if(webview_detailspage!=null){
            webview_detailspage.stopLoading();
        }
    }
}
