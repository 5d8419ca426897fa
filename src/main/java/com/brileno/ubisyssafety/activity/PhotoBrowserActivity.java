/*
 * Fills the base pager from a String array of image URLs and opens it on the image matching
 * curImageUrl.
 */
package com.brileno.ubisyssafety.activity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 图片浏览：imageUrls中的全部图片，从点击的curImageUrl开始
 */
public class PhotoBrowserActivity extends ImagePagerActivity {

    @Override
    protected void readExtras() {
        urls = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("imageUrls")));
        // indexOf returns -1 when curImageUrl is absent, and max turns that into the first image;
        // "b" in [a, b, c] gives 1.
        index = Math.max(0, urls.indexOf(getIntent().getStringExtra("curImageUrl")));
    }
}
