/*
 * Hosts a picture tab and a video tab in a ViewPager linked to a TabLayout. Each tab is a
 * SharePicVideoFragment created with its tab index as "sourceType". The title-bar cancel-share
 * menu calls hideShare on the fragment currently shown and then hides itself.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;
import com.brileno.ubisyssafety.fragment.SharePicVideoFragment;
import com.brileno.ubisyssafety.utils.FillSystemUtil;

import java.util.ArrayList;
import java.util.List;

public class EzVideoPicShareActivity extends AppCompatActivity {

    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private FgVpAdapter mFgVpAdapter;
    /**
     * Kept in the same order as strings, so fragment i belongs to tab title i.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> strings = new ArrayList<>();
    private TextView tv_baseTitle;
    private TextView tv_menu_baseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new FillSystemUtil(this).fillSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_video_pic_share);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTablayout = (TabLayout) findViewById(R.id.tab_groupShare);
        mViewPager = (ViewPager) findViewById(R.id.vp_groupShare);
        findViewById(R.id.iv_back_baseTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_baseTitle = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_menu_baseTitle = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_menu_baseTitle.setText("取消分享");
        tv_menu_baseTitle.setTextSize(12);
        tv_baseTitle.setText("分享列表");
    }

    /**
     * Public toggle for the cancel-share menu; initEvent hides it through this method after a
     * cancel.
     */
    public void setShowRight(boolean isShow) {
        if (isShow) {
            tv_menu_baseTitle.setVisibility(View.VISIBLE);
        } else {
            tv_menu_baseTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment reads its mode from the "sourceType" argument. Here it is 0 for the picture tab
     * and 1 for the video tab.
     */
    private SharePicVideoFragment createFragment(int sourceType) {
        SharePicVideoFragment sharePicVideoFrag = new SharePicVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sourceType", sourceType);
        sharePicVideoFrag.setArguments(bundle);
        return sharePicVideoFrag;
    }

    private void initData() {
        strings.add("图片");
        strings.add("视频");
        // Using the loop index as sourceType ties 图片 to 0 and 视频 to 1.
        for (int i = 0; i < strings.size(); i++) {
            mFragments.add(createFragment(i));
        }
        // The adapter is created and the tabs are linked to the pager only on the first call. A
        // later call just refreshes the existing adapter.
        if (mFgVpAdapter == null) {
            mFgVpAdapter = new FgVpAdapter(getSupportFragmentManager(), strings, mFragments);
            mViewPager.setAdapter(mFgVpAdapter);
            mTablayout.setupWithViewPager(mViewPager);
        } else {
            mFgVpAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        tv_menu_baseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SharePicVideoFragment) mFragments.get(mViewPager.getCurrentItem())).hideShare();
                setShowRight(false);
            }
        });
    }
}
