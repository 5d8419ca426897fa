/*
 * Opens the picture viewer with the extras the publishing screens pass: a start index, three file
 * paths and the isRealPath flag. It then checks that the pager starts on the indexed page and that
 * its indicator shows the one-based position over the count, also after a swipe.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ImagePagerActivityTest extends AppTestCase {

    @Test
    public void showsThePickedPictureTappedAndSwipesToTheOthers() throws Exception {
        // as the publishing screens open it for their picked pictures
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_index", 2)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png")))
                .putExtra("isRealPath", "0");
        Activity pagerScreen = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();

        ViewPager pager = pagerScreen.findViewById(R.id.vp_image_pager);
        TextView indicator = pagerScreen.findViewById(R.id.tv_image_indicator);
        // Index 2 is the third of three paths, so the indicator reads 3/3; moving to item 1 makes
        // it read 2/3.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/3", indicator.getText().toString());
    }
}
