/*
 * Lists the entries of the "Axtvideo" folder in external storage, sorting them into .jpg pictures
 * and all other entries, and shows one of the two lists in a grid based on the "sourceType"
 * argument. In browsing mode, tapping an entry opens an image pager for pictures or an external
 * player for videos. A long press switches to selection mode: it shows checkboxes, the
 * delete/share bar and the host activity's right-hand control, and later taps no longer open
 * items. Delete removes every checked entry from storage and from the list. Share needs exactly
 * one checked entry, and hideShare returns the grid to browsing mode.
 */
package com.brileno.ubisyssafety.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.EzVideoPicShareActivity;
import com.brileno.ubisyssafety.activity.ImagePagerActivity;
import com.brileno.ubisyssafety.activity.ShareSelectContactActivity;
import com.brileno.ubisyssafety.adapter.SharePicVideoAdapter;
import com.brileno.ubisyssafety.domain.ShareVideoImgBean;
import com.brileno.ubisyssafety.util.SDCardHelper;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.widget.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;

public class SharePicVideoFragment extends Fragment implements View.OnClickListener{
	private NoScrollGridView nsgv;
	private LinearLayout ll_share;
	private SharePicVideoAdapter spva;
	private TextView tvDelete;
	private TextView tvShare;
	/**
	 * picUrls holds .jpg paths and VideoUrls holds every other entry; the adapter gets the same
	 * list instance, so removals in onClick change what the grid holds.
	 */
	private ArrayList<ShareVideoImgBean> picUrls = new ArrayList<ShareVideoImgBean>();
	private ArrayList<ShareVideoImgBean> VideoUrls = new ArrayList<ShareVideoImgBean>();
	private boolean showIconFlag = false;
	/**
	 * 0 means pictures and any other value means videos; it stays 0 when no arguments are set.
	 */
	private int sourceType;
	private boolean longClicked = false;
	/**
	 * Scratch list of plain path strings, rebuilt on every picture tap for the pager.
	 */
	private ArrayList<String> pics = new ArrayList<String>();
	/**
	 * True while browsing; false after a long press until delete or hideShare resets it.
	 */
	private boolean isClick = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null) {
			sourceType = getArguments().getInt("sourceType");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_pic_video,
				container,false);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_share.setVisibility(View.GONE);
		tvDelete = (TextView) view.findViewById(R.id.tv_delete);
		tvShare = (TextView) view.findViewById(R.id.tv_share);
		tvDelete.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		nsgv = (NoScrollGridView) view.findViewById(R.id.nsgv_share_video_pic);
		// Must run before the adapter is built so that the adapter receives filled lists.
		getImagePathFromSD();
		if (sourceType == 0) {
			spva = new SharePicVideoAdapter(getActivity(), picUrls,sourceType,showIconFlag);
		}else {
			spva = new SharePicVideoAdapter(getActivity(), VideoUrls,sourceType,showIconFlag);
		}
		nsgv.setAdapter(spva);
		nsgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isClick) {
					
					if (sourceType == 0) {
						// Rebuilt in grid order, so the tapped position is also the right index
						// into the pager's list.
						pics.clear();
						for (int i = 0; i < picUrls.size(); i++) {
							pics.add(picUrls.get(i).getUrl());
						}
						Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putStringArrayListExtra("image_urls",pics);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Uri contentUri = FileProvider.getUriForFile(
									getActivity(), getActivity().getApplicationContext()
											.getPackageName() + ".MyProvider",
									new File(VideoUrls.get(position).getUrl()));
							intent.setDataAndType(contentUri, "video/mp4");
						} else {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(
									Uri.fromFile(new File(VideoUrls.get(position).getUrl())),
									"video/mp4");
						}
						getActivity().startActivity(intent);
					}
				}else {
					// In selection mode, a tap does not open the item.
					spva.setShowCheckBox(true);
				}
				
			}
		});
		nsgv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				spva.setShowCheckBox(true);
				ll_share.setVisibility(View.VISIBLE);
				// The cast requires the host to be EzVideoPicShareActivity; any other host throws
				// ClassCastException.
				EzVideoPicShareActivity ap=(EzVideoPicShareActivity) getActivity();
				ap.setShowRight(true);
				isClick=false;
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			if (sourceType == 0) {
				for (int i = 0; i < picUrls.size(); i++) {
					if (picUrls.get(i).isCheck()) {
						SDCardHelper.removeFileFromSDCard(picUrls.get(i).getUrl());
						picUrls.remove(i);
						// Steps back after a removal because later items shift down; if items 2
						// and 3 are both checked, removing 2 moves the old 3 to index 2, and the
						// i-- then i++ checks index 2 again.
						i--;
					}
				}
			}else {
				for (int i = 0; i < VideoUrls.size(); i++) {
					if (VideoUrls.get(i).isCheck()) {
						SDCardHelper.removeFileFromSDCard(VideoUrls.get(i).getUrl());
						VideoUrls.remove(i);
						i--;
					}
				}

			}
			// Leaves selection mode even when nothing was checked.
			isClick = true;
			spva.setShowCheckBox(false);
			ll_share.setVisibility(View.GONE);
			break;
		case R.id.tv_share:
			ArrayList<ShareVideoImgBean> urls = sourceType == 0 ? picUrls : VideoUrls;
			int j = 0;
			String imgVideoUrl = null;
			// Counts the checked entries and keeps the last path seen, so when j is 1 that path is
			// the only checked entry.
			for (int i = 0; i < urls.size(); i++) {
				if (urls.get(i).isCheck()) {
					j++;
					imgVideoUrl = urls.get(i).getUrl();
				}
			}
			if (j == 1) {
				Intent intent = new Intent(getActivity(), ShareSelectContactActivity.class);
				intent.putExtra("url", imgVideoUrl);
				startActivity(intent);
			} else {
				// Both zero and several checked entries end up here; the toast says only one
				// picture or one video can be shared.
				ToastUtils.showToast(getActivity(), "只能分享单张图片或者单个视频");
			}
			break;
		default:
			break;
		}
	}

	private void getImagePathFromSD() {
		String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "Axtvideo";
		File fileAll = new File(filePath);
		// listFiles returns null if the folder is missing or is not a directory; the lists are
		// cleared first, so they end up empty in that case.
		File[] files = fileAll.listFiles();// 将所有的文件存入ArrayList中,并过滤所有图片格式的文件
		picUrls.clear();
		VideoUrls.clear();
		if (files == null) {
			return;
		}
		// Folders are not filtered out, so any entry that is not a .jpg, a subfolder included,
		// goes to VideoUrls.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (checkIsImageFile(file.getPath())) {
				picUrls.add(new ShareVideoImgBean(file.getPath(), false));
			} else {
				VideoUrls.add(new ShareVideoImgBean(file.getPath(), false));
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		// 获取扩展名
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("jpg")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}
	/**
	 * Returns to browsing mode without changing which entries are checked.
	 */
	public void hideShare(){
		isClick=true;
		spva.setShowCheckBox(false);
		ll_share.setVisibility(View.GONE);
	}
}
