/*
 * Shows images full screen in a swipeable pager. onCreate calls readExtras to get the image list,
 * the start index and the local/remote flag, then builds a ViewPager whose adapter creates one
 * ImageView per page and loads it with Glide. A page-change listener keeps the "n/total" indicator
 * in step with the page the user swipes to. readExtras must run before the adapter is set, because
 * getCount and instantiateItem both read urls.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brileno.ubisyssafety.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看大图：全屏显示图片，左右滑动切换
 */
public class ImagePagerActivity extends AppCompatActivity {

    /**
     * Replaced by readExtras; getCount returns its size.
     */
    protected ArrayList<String> urls = new ArrayList<>();
    protected int index;
    private boolean isLocal; //isRealPath为"0"时是本地图片路径
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pager);
        readExtras();
        tvIndicator = (TextView) findViewById(R.id.tv_image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView that instantiateItem adds and returns, so an
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                // A local path is wrapped in a File so Glide reads it from disk; otherwise the
                // string is passed to Glide unchanged.
                if (isLocal) {
                    Glide.with(ImagePagerActivity.this).load(new File(urls.get(position))).into(imageView);
                } else {
                    Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, so the container keeps only the
                // pages the pager holds.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // When index is 0 the pager is already on that page and no selection event fires, so the
        // indicator is also set directly on the next line.
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    /**
     * 传入的图片：image_urls、第几张image_index
     */
    protected void readExtras() {
        urls = getIntent().getStringArrayListExtra("image_urls");
        index = getIntent().getIntExtra("image_index", 0);
        isLocal = "0".equals(getIntent().getStringExtra("isRealPath"));
    }

    private void showIndicator(int position) {
        // The position is zero-based, so position 2 of 5 images shows "3/5".
        tvIndicator.setText((position + 1) + "/" + urls.size());
    }
}
