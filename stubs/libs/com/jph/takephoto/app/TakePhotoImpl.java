// Replacement (stubs/) for TakePhoto's TakePhotoImpl: the gallery and the camera are the system's
// (ACTION_PICK / ACTION_GET_CONTENT, ACTION_IMAGE_CAPTURE); the picked file's path comes back as the
// TImage's original and compress path. Crop and compress options are kept, not applied.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_PICK = 0x3801;
    private static final int REQUEST_CAPTURE = 0x3802;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private int limit = 1;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // nothing is kept across instances: no caller saves the state
    }

    @Override
    public void onPickMultiple(int limit) {
        // The library's multiple pick opens its own multi-select gallery; this stub asks the
        // system picker instead and trims the result to limit.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        pick(intent, REQUEST_PICK, null, limit);
    }

    @Override
    public void onPickFromGallery() {
        pick(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_PICK, null, 1);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        pick(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_PICK, outPutUri, 1);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri target = outPutUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // a file:// Uri may not leave the app: the camera gets it through the app's FileProvider
            target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        pick(intent.putExtra(MediaStore.EXTRA_OUTPUT, target), REQUEST_CAPTURE, outPutUri, 1);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        // The captured picture comes back uncropped at outPutUri, where the library would crop it
        // first and return the cropped file.
        onPickFromCapture(outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    private void pick(Intent intent, int requestCode, Uri outPutUri, int limit) {
        this.outPutUri = outPutUri;
        this.limit = limit;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(new ArrayList<TImage>()), "没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == REQUEST_CAPTURE) {
            // the camera wrote the picture to outPutUri
            images.add(new TImage(outPutUri.getPath()));
        } else {
            List<Uri> picked = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
            if (picked.isEmpty()) {
                picked.add(data.getData());
            }
            for (int i = 0; i < picked.size() && i < limit; i++) {
                // With a crop Uri, the uncropped pick is copied to outPutUri; the library would
                // write the cropped picture there instead.
                File target = outPutUri != null ? new File(outPutUri.getPath())
                        : new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
                try {
                    copy(picked.get(i), target);
                } catch (IOException e) {
                    listener.takeFail(TResult.of(images), e.getMessage());
                    return;
                }
                images.add(new TImage(target.getAbsolutePath()));
            }
        }
        listener.takeSuccess(TResult.of(images));
    }

    /** copies the picked picture (content:// or file://) to a file of the app */
    private void copy(Uri from, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("cannot read " + from);
        }
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
