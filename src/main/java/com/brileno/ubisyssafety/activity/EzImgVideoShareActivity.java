/*
 * Scans one external-storage folder for picture and video files, shows them in a grid split into
 * two segments, and lets the user open, delete or share them. getImagePathFromSD fills picUrls
 * with files ending in "jpg" and VideoUrls with every other file. The segment listener copies one
 * of these into urls and sets sourceType, and the click, delete and share handlers read both. A
 * long press switches the grid into selection mode: check boxes, the bottom bar and the cancel
 * menu appear. Delete and the cancel menu leave that mode again.
 */
package com.brileno.ubisyssafety.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.SharePicVideoAdapter;
import com.brileno.ubisyssafety.domain.ShareVideoImgBean;
import com.brileno.ubisyssafety.util.SDCardHelper;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.widget.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;

public class EzImgVideoShareActivity extends AppCompatActivity {

    /**
     * Image entries from the last folder scan; getImagePathFromSD clears and refills this list
     * along with VideoUrls.
     */
    private ArrayList<ShareVideoImgBean> picUrls = new ArrayList<>();
    private ArrayList<ShareVideoImgBean> VideoUrls = new ArrayList<>();
    /**
     * Entries of the segment currently shown; rebuilt from picUrls or VideoUrls whenever the
     * segment changes or files are deleted.
     */
    private ArrayList<ShareVideoImgBean> urls = new ArrayList<>();
    /**
     * Plain path list built on each picture click for the image pager.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private ImageView ivBackBaseTitle;
    private TextView tvTitleBaseTitle;
    private Button btnMenuBaseTitle;
    private TextView tvMenuBaseTitle;
    private SegmentControlView segmentControlView;
    private NoScrollGridView nsgvShareVideoPic;
    private SharePicVideoAdapter spva;
    private LinearLayout llShare;
    /**
     * 0 while the picture segment is shown, otherwise the video segment's index; the click and
     * delete handlers branch on it.
     */
    private int sourceType = 0;
    private TextView tvDelete;
    private TextView tvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bar is filled before super.onCreate and the layout are set.
        new FillSystemUtil(this).fillSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_img_video_share);
        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ivBackBaseTitle = (ImageView) findViewById(R.id.iv_back_baseTitle);
        tvTitleBaseTitle = (TextView) findViewById(R.id.tv_title_baseTitle);
        btnMenuBaseTitle = (Button) findViewById(R.id.btn_menu_baseTitle);
        tvMenuBaseTitle = (TextView) findViewById(R.id.tv_menu_baseTitle);
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);
        nsgvShareVideoPic = (NoScrollGridView) findViewById(R.id.nsgv_share_video_pic);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    private void initData() {
        tvMenuBaseTitle.setText("取消分享");
        tvMenuBaseTitle.setTextSize(12);
        tvTitleBaseTitle.setText("分享列表");
        // Opens outside selection mode: the bottom delete/share bar is hidden and check boxes are
        // off.
        llShare.setVisibility(View.GONE);
        // The scan has to run before picUrls is copied into urls, or the first grid would be
        // empty.
        getImagePathFromSD();
        segmentControlView.setSelectedIndex(0);
        urls.addAll(picUrls);
        spva = new SharePicVideoAdapter(this, picUrls, 0, false);
        nsgvShareVideoPic.setAdapter(spva);
    }

    private void initEvent() {
        ivBackBaseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSelectedIndex) {
                if (newSelectedIndex == 0) {
                    urls.clear();
                    urls.addAll(picUrls);
                    spva = new SharePicVideoAdapter(EzImgVideoShareActivity.this, urls, newSelectedIndex, false);

                } else {
                    urls.clear();
                    urls.addAll(VideoUrls);
                    spva = new SharePicVideoAdapter(EzImgVideoShareActivity.this, urls, newSelectedIndex, false);
                }
                for (ShareVideoImgBean url1 : urls) {
                    url1.setCheck(false);
                }
                sourceType = newSelectedIndex;
                nsgvShareVideoPic.setAdapter(spva);
            }
        });

        nsgvShareVideoPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pictures open in the in-app pager at the tapped position, given the full list of
                // picture paths.
                if (sourceType == 0) {
                    pics.clear();
                    for (int i = 0; i < picUrls.size(); i++) {
                        pics.add(picUrls.get(i).getUrl());
                    }
                    Intent intent = new Intent(EzImgVideoShareActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putStringArrayListExtra("image_urls", pics);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //7.0及以上通过FileProvider获取文件uri
                        Uri contentUri = FileProvider.getUriForFile(EzImgVideoShareActivity.this, getApplicationContext().getPackageName() + ".MyProvider", new File(VideoUrls.get(position).getUrl()));
                        intent.setDataAndType(contentUri, "video/mp4");
                    } else {
                        // On older versions a plain file URI works.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(VideoUrls.get(position).getUrl())), "video/mp4");
                    }
                    startActivity(intent);
                }
            }
        });
        nsgvShareVideoPic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                for (ShareVideoImgBean url1 : urls) {
                    url1.setCheck(false);
                }
                spva.setShowCheckBox(true);
                llShare.setVisibility(View.VISIBLE);
                setShowRight(true);
                return true;
            }
        });
        tvMenuBaseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareVideoImgBean url : urls) {
                    url.setCheck(false);
                }
                spva.setShowCheckBox(false);
                llShare.setVisibility(View.GONE);
                setShowRight(false);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == 0) {
                    // The loop walks backwards so that removing index i does not shift the items
                    // still to be visited. For example, with items 1 and 3 of 4 checked, 3 is
                    // removed first and then 1.
                    for (int i = picUrls.size() - 1; i >= 0; i--) {
                        if (picUrls.get(i).isCheck()) {
                            SDCardHelper.removeFileFromSDCard(urls.get(i).getUrl());
                            urls.remove(i);
                        }
                    }
                } else {
                    for (int i = VideoUrls.size() - 1; i >= 0; i--) {
                        if (VideoUrls.get(i).isCheck()) {
                            SDCardHelper.removeFileFromSDCard(urls.get(i).getUrl());
                            urls.remove(i);
                        }
                    }
                }
                for (ShareVideoImgBean url : urls) {
                    url.setCheck(false);
                }
                spva.notifyDataSetChanged();
                // After the files are removed, the folder is rescanned so both lists match the
                // disk again. urls is then refilled for the current segment and selection mode
                // ends.
                getImagePathFromSD();
                urls.clear();
                urls.addAll(sourceType == 0 ? picUrls : VideoUrls);
                spva.setShowCheckBox(false);
                setShowRight(false);
                llShare.setVisibility(View.GONE);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // j counts the checked items and imgVideoUrl keeps the path of the last one seen.
                int j = 0;
                String imgVideoUrl = null;
                for (int i = 0; i < urls.size(); i++) {
                    if (urls.get(i).isCheck()) {
                        j++;
                        imgVideoUrl = urls.get(i).getUrl();
                    }
                }
                // Only one checked item is passed on as "url". Zero or more than one checked item
                // shows a toast instead.
                if (j == 1) {
                    Intent intent = new Intent(EzImgVideoShareActivity.this, ShareSelectContactActivity.class);
                    intent.putExtra("url", imgVideoUrl);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(EzImgVideoShareActivity.this, "只能分享单张图片或者单个视频");
                }
            }
        });
    }

    /**
     * Shows or hides the cancel-share menu in the title bar, in step with selection mode.
     */
    public void setShowRight(boolean isShow) {
        if (isShow) {
            tvMenuBaseTitle.setVisibility(View.VISIBLE);
        } else {
            tvMenuBaseTitle.setVisibility(View.GONE);
        }

    }

    //得到文件夹下照片和视频路径
    private void getImagePathFromSD() {
        // Both lists are cleared first, so a rescan replaces entries instead of adding duplicates.
        picUrls.clear();
        VideoUrls.clear();
        String filePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "Axtvideo";
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read. Both lists then
        // stay empty.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Anything that is not classed as an image goes to the video list, including any
            // subdirectory.
            if (checkIsImageFile(file.getPath())) {
                picUrls.add(new ShareVideoImgBean(file.getPath(), false));
            } else {
                VideoUrls.add(new ShareVideoImgBean(file.getPath(), false));
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile;
        // Takes the text after the last dot and lowercases it. "a.JPG" gives "jpg" and is an
        // image, while "clip.mp4" gives "mp4" and is not. A name with no dot gives lastIndexOf -1,
        // so the whole name is compared.
        String end = fName
                .substring(fName.lastIndexOf(".") + 1,
                        fName.length()).toLowerCase();
        if (end.equals("jpg")) {
            isImageFile = true;
        } else {

            isImageFile = false;
        }
        return isImageFile;
    }
}
