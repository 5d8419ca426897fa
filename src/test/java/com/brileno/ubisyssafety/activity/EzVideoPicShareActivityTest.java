/*
 * Tests the capture-sharing screens over files placed in the external storage folder "Axtvideo".
 * EzVideoPicShareActivity has a picture page and a video page. A long press starts selection,
 * ticked items can be shared or deleted, and a plain tap opens a viewer. The last test drives
 * EzImgVideoShareActivity, a single grid with the same share and delete rules. The helpers build
 * the files and act on grid items directly, without a laid-out view.
 */
package com.brileno.ubisyssafety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.brileno.ubisyssafety.AppTestCase;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.ShareVideoImgBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EzVideoPicShareActivityTest extends AppTestCase {

    /** a file in the app's capture folder */
    static File capture(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Axtvideo");
        folder.mkdirs();
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        return file;
    }

    static void longPress(GridView grid, int position) {
        // Calls the grid's long-click listener directly with a null view, as a long press on that
        // position would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
    }

    /**
     * Ticks the checkbox on a freshly built item view. The later share and delete checks depend on
     * this tick reaching the adapter's selection.
     */
    static void tick(GridView grid, int position) {
        ((CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cb_check_flag_share_video_pic)).setChecked(true);
    }

    private static GridView grid(Fragment page) {
        return (GridView) page.getView().findViewById(R.id.nsgv_share_video_pic);
    }

    private static String url(GridView grid, int position) {
        return ((ShareVideoImgBean) grid.getAdapter().getItem(position)).getUrl();
    }

    @Test
    public void theCapturesAreListedViewedAndDeleted() throws Exception {
        capture("1.jpg");
        capture("2.jpg");
        capture("3.mp4");
        AppCompatActivity share = Robolectric.buildActivity(EzVideoPicShareActivity.class).setup().get();
        // Idling the main looper lets the pager's fragments create their views before the grids
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = share.getSupportFragmentManager().getFragments();
        // a page whose view is made again lists each file once
        share.getSupportFragmentManager().beginTransaction().detach(pages.get(0)).commitNow();
        share.getSupportFragmentManager().beginTransaction().attach(pages.get(0)).commitNow();
        GridView pictures = grid(pages.get(0));
        GridView videos = grid(pages.get(1));
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(null, 0, 0);
        // A tapped video is opened with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());
        pictures.performItemClick(null, 0, 0);
        // A tapped picture opens the viewer with every picture on the page, here two.
        assertEquals(2, shadowOf(share).getNextStartedActivity().getStringArrayListExtra("image_urls").size());

        longPress(pictures, 0);
        // A long press starts selection and shows the share bar.
        assertEquals(View.VISIBLE, pages.get(0).getView().findViewById(R.id.ll_share).getVisibility());
        // The path is read before the delete, because the row disappears afterwards.
        File ticked = new File(url(pictures, 0));
        tick(pictures, 0);
        pages.get(0).getView().findViewById(R.id.tv_delete).performClick();
        assertFalse(ticked.exists());
        assertEquals(1, pictures.getAdapter().getCount());
        // the delete ends the selection: a tap opens the viewer again
        pictures.performItemClick(null, 0, 0);
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // so does "取消分享"
        longPress(pictures, 0);
        // The title-bar button is the "取消分享" action, and it ends the selection just as a delete
        // does.
        share.findViewById(R.id.tv_menu_baseTitle).performClick();
        pictures.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(share).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // After the delete, only one picture remains, and the viewer gets just its URL.
        assertEquals(Arrays.asList(url(pictures, 0)), viewer.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void thePicturePageSharesExactlyOneTickedPicture() throws Exception {
        capture("1.jpg");
        capture("2.jpg");
        AppCompatActivity share = Robolectric.buildActivity(EzVideoPicShareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = share.getSupportFragmentManager().getFragments().get(0).getView();
        GridView pictures = grid(share.getSupportFragmentManager().getFragments().get(0));

        longPress(pictures, 0);
        tick(pictures, 1);
        // With one ticked picture, share opens the contact picker and passes that picture's path
        // as "url".
        page.findViewById(R.id.tv_share).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareSelectContactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url(pictures, 1), intent.getStringExtra("url"));
        // Ticking a second picture makes share refuse with the single-item toast.
        tick(pictures, 0);
        page.findViewById(R.id.tv_share).performClick();
        waitForToast("只能分享单张图片或者单个视频");
    }

    @Test
    public void theOlderListSharesExactlyOneTickedCaptureAlsoAfterADelete() throws Exception {
        File first = capture("1.jpg");
        File second = capture("2.jpg");
        Activity share = Robolectric.buildActivity(EzImgVideoShareActivity.class).setup().get();
        GridView grid = (GridView) share.findViewById(R.id.nsgv_share_video_pic);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order of files is not assumed, so the row holding the first file is found by
        // its path.
        int firstRow = url(grid, 0).equals(first.getPath()) ? 0 : 1;

        longPress(grid, 0);
        // Sharing with nothing ticked gives the same single-item toast.
        share.findViewById(R.id.tv_share).performClick();
        waitForToast("只能分享单张图片或者单个视频");
        tick(grid, firstRow);
        share.findViewById(R.id.tv_delete).performClick();
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // After the delete a new long press starts another selection, and sharing the one
        // remaining file passes its path.
        longPress(grid, 0);
        tick(grid, 0);
        share.findViewById(R.id.tv_share).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareSelectContactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(second.getPath(), intent.getStringExtra("url"));
    }
}
