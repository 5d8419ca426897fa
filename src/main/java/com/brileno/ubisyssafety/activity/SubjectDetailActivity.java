/*
 * Shows one homework item fetched from the server by the id in the launching Intent: its text,
 * publish time, image grid, an optional audio clip, and the students split into unfinished and
 * finished groups. onCreate calls initView to read the extras and bind the views, then initData to
 * post the request. The response is parsed with Gson, its buckets are sorted into image URLs and a
 * sound URL, and message 1 or 2 goes to mHandler. The handler fills the views and calls filterData
 * to rebuild the two student groups for the expandable list. Playback goes through the shared
 * AudioPlayer, which is stopped on each way out.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.IsFinishAdapter;
import com.brileno.ubisyssafety.adapter.ShowClassStyleGridViewAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.HomeWorkDetailInfo;
import com.brileno.ubisyssafety.domain.SubjectIsFisishInfo;
import com.brileno.ubisyssafety.util.AudioPlayer;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NestedExpandaleListView;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the item-click listener for the image grid and as a generic click listener that handles
 * the back arrow id.
 */
public class SubjectDetailActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView tv_title, tv_finish, tv_unfinish;
    private View view_lins, view_photolines;
    private TextView textView_subContent, textView_subTime;
    private LinearLayout mLayout_showAudio;
    private ImageView iv_back, imageView_audio;
    private NoScrollGridView mGridView;
    private NestedExpandaleListView nslv;
    /**
     * Both come from Intent extras; subTime must be a numeric string because it is parsed with
     * Long.valueOf.
     */
    private String id, subTime;
    /**
     * Holds the URLs of buckets of type "img" in server order. It is cleared on each response and
     * also feeds the full-screen viewer.
     */
    private ArrayList<String> list_pic = new ArrayList<>();
    private ShowClassStyleGridViewAdapter adapter;
    private Context mContext;
    private HomeWorkDetailInfo homeWorkDetailInfo;
    /**
     * Replaced on each successful response by the parsed student list, which may be null;
     * filterData checks for that.
     */
    private List<HomeWorkDetailInfo.DataBean.StudentsBean> infos = new ArrayList<>();
    private List<SubjectIsFisishInfo> finishInfos = new ArrayList<>();
    private List<SubjectIsFisishInfo> unfinishInfos = new ArrayList<>();
    /**
     * Group 0 is unfinished and group 1 is finished. The same list objects are refilled in place,
     * so notifying the adapter is enough to redraw.
     */
    private List<List<SubjectIsFisishInfo>> allInfos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private IsFinishAdapter sifa;
    /**
     * Stays null until playAudio runs, but it is still passed to AudioPlayer.getInstance when
     * stopping.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Set from the last bucket of type "wav"; when it is empty or null, the audio row is hidden.
     */
    private String soundurl;
    /**
     * Created during activity construction, so the no-argument Handler binds to the main thread's
     * Looper and can touch views. Message 1 means a successful load; message 2 shows a
     * load-failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A fresh grid adapter is built over list_pic on each successful load.
                    adapter = new ShowClassStyleGridViewAdapter(mContext, list_pic);
                    tv_finish.setText(homeWorkDetailInfo.getData().getFinished());
                    tv_unfinish.setText(homeWorkDetailInfo.getData().getUnfinish());
                    // The server content passes through MyStrintgUtils.decode and gets two leading
                    // tabs as indentation.
                    textView_subContent.setText("\t\t" + MyStrintgUtils.decode(homeWorkDetailInfo.getData().getContent()));
                    // A missing time shows blank; otherwise the epoch value is formatted by
                    // TimerUtils and followed by the "published" suffix.
                    if (TextUtils.isEmpty(subTime)) {
                        textView_subTime.setText("");
                    } else {
                        textView_subTime.setText(TimerUtils.getYMDMS(Long.valueOf(subTime)) + " 发布");
                    }
                    mGridView.setAdapter(adapter);
                    // With no wav bucket, the audio row and both divider lines are hidden.
                    if (TextUtils.isEmpty(soundurl)) {
                        mLayout_showAudio.setVisibility(View.GONE);
                        view_lins.setVisibility(View.GONE);
                        view_photolines.setVisibility(View.GONE);
                    }
                    filterData();
                    break;
                case 2:
                    Toast.makeText(SubjectDetailActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjectdetail);
        new FillSystemUtil(this).fillSystemBar();
        this.mContext = this;
        // Must run before initData and initEvent, because it reads id and binds smartRefreshLayout
        // and the other views they use.
        initView();
        initData();
        initEvent();
        // Stops any playing clip before finishing, so audio does not continue after the screen
        // closes.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioPlayer.getInstance(voiceAnimation, imageView_audio).stop();
                finish();
            }
        });
    }

    /**
     * Pull-down and pull-up both re-fetch the whole detail; there is no paging. The spinners close
     * on a timer rather than when the response arrives: load-more at once, refresh after 500 ms.
     */
    private void initEvent() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                initData();
                smartRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                smartRefreshLayout.finishRefresh(500);
            }
        });
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        subTime = getIntent().getStringExtra("subTime");
        //标题
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("作业详情");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        //图片布局
        view_lins = findViewById(R.id.view_lins);
        view_photolines = findViewById(R.id.view_photolines);
        //图片显示
        mGridView = (NoScrollGridView) findViewById(R.id.gv_showpic);
        mGridView.setOnItemClickListener(this);
        //声音
        imageView_audio = (ImageView) findViewById(R.id.img_audio);
        textView_subContent = (TextView) findViewById(R.id.subcontent_detail);
        textView_subTime = (TextView) findViewById(R.id.subcontent_time);
        mLayout_showAudio = (LinearLayout) findViewById(R.id.layout_showaudio);
        //完成情况
        tv_finish = (TextView) findViewById(R.id.tv_finish_subject_detail);
        tv_unfinish = (TextView) findViewById(R.id.tv_unfinish_subject_detail);
        //完成情况的展示listview
        nslv = (NestedExpandaleListView) findViewById(R.id.elv_home_work_detail);
        //刷新
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_homework_detail);
        // Both the header and the footer scale while dragged.
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));//指定为经典Header
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//指定为经典Footer
        smartRefreshLayout.autoRefresh();
        // Removes the default expand arrow from the group rows.
        nslv.setGroupIndicator(null);
        nslv.setFocusable(false);
    }

    /**
     * Posts the stored user token and the homework id. Success is reported only through mHandler
     * messages.
     */
    private void initData() {
        OkHttpUtils.post().url(Constant.EVERYDAY_HOMEWORK_DETAILS)
                .addParams("token", SharedPreferUtils.getInstance().get(this, "usertoken"))
                .addParams("id", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Clears before parsing so that repeated refreshes do not duplicate images.
                list_pic.clear();
                infos.clear();
                homeWorkDetailInfo = gson.fromJson(response, HomeWorkDetailInfo.class);
                // Only status "1" counts as success; any other status sends message 2.
                if (homeWorkDetailInfo.getStatus().equals("1")) {
                    // Buckets of type "img" are appended in order, and "wav" overwrites soundurl,
                    // so the last audio bucket wins; other types are ignored.
                    for (int i = 0; i < homeWorkDetailInfo.getData().getBuckets().size(); i++) {
                        if (homeWorkDetailInfo.getData().getBuckets().get(i).getType().equals("img")) {
                            list_pic.add(homeWorkDetailInfo.getData().getBuckets().get(i).getUrl());
                        } else if (homeWorkDetailInfo.getData().getBuckets().get(i).getType().equals("wav")) {
                            soundurl = homeWorkDetailInfo.getData().getBuckets().get(i).getUrl();
                        }
                    }
                    // Replaces the infos reference itself, so the list cleared above is discarded
                    // rather than refilled.
                    infos = homeWorkDetailInfo.getData().getStudents();
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }


    /**
     * Rebuilds both groups from infos each call. The lists are cleared first so that repeated
     * loads do not stack rows.
     */
    private void filterData() {
        unfinishInfos.clear();
        finishInfos.clear();
        allInfos.clear();
        if (infos != null) {
            for (HomeWorkDetailInfo.DataBean.StudentsBean info : infos) {
                // Only "0" counts as unfinished; any other value counts as finished. For example,
                // students marked "0", "1" and "2" give one unfinished and two finished.
                if (info.getIsfinished().equals("0")) {
                    SubjectIsFisishInfo unfinishInfo = new SubjectIsFisishInfo();
                    unfinishInfo.setIsFinish(info.getIsfinished());
                    unfinishInfo.setName(info.getStudentname());
                    unfinishInfo.setTime(info.getRtime());
                    unfinishInfos.add(unfinishInfo);
                } else {
                    SubjectIsFisishInfo finishInfo = new SubjectIsFisishInfo();
                    finishInfo.setIsFinish(info.getIsfinished());
                    finishInfo.setName(info.getStudentname());
                    finishInfo.setTime(info.getRtime());
                    finishInfos.add(finishInfo);
                }
            }
            // The order added here defines the group positions the adapter sees: unfinished first,
            // then finished.
            allInfos.add(unfinishInfos);
            allInfos.add(finishInfos);
            // The adapter is created once over allInfos; later loads reuse it and only notify it.
            if (sifa == null) {
                sifa = new IsFinishAdapter(this, 0, allInfos);
                nslv.setAdapter(sifa);
            } else {
                sifa.notifyDataSetChanged();
            }
        }

    }


    /**
     * Takes a View, the signature Android requires for a layout onClick handler. It swaps in the
     * animated voice drawable, starts it, and hands it to AudioPlayer so playback and animation
     * run together.
     */
    public void playAudio(View view) {
        imageView_audio.setImageResource(R.anim.voice_from_icon);
        voiceAnimation = (AnimationDrawable) imageView_audio.getDrawable();
        voiceAnimation.start();
        AudioPlayer.getInstance(voiceAnimation, imageView_audio).playUrl(soundurl);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies every URL into an array and picks the one at the tapped position. For example,
        // with three images and position 1, the viewer gets all three and the second as current.
        String[] imgUrls = new String[list_pic.size()];
        String currentImg = null;
        for (int i = 0; i < list_pic.size(); i++) {
            if (i == position) {
                currentImg = list_pic.get(i);
            }
            imgUrls[i] = list_pic.get(i);
        }
        //跳转到查看大图
        Intent intent = new Intent(mContext, PhotoBrowserActivity.class);
        // PhotoBrowserActivity receives the full list plus the starting image under these two
        // extra keys.
        intent.putExtra("imageUrls", imgUrls);
        intent.putExtra("curImageUrl", currentImg);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow id the same way as the listener set in onCreate: stop audio, then
        // finish.
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                AudioPlayer.getInstance(voiceAnimation, imageView_audio).stop();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AudioPlayer.getInstance(voiceAnimation, imageView_audio).stop();
        finish();
    }
}
