/*
 * Shows a bottom sheet that lets the user pick gallery images or take a photo, and hands the
 * result to a callback. show records the host activity and puts this picker in a static slot. A
 * button click launches the chosen app through the host's startActivityForResult and closes the
 * sheet. The host must forward onActivityResult to handleResult. handleResult takes the picker
 * from the slot, copies gallery images or checks the camera file, and passes a list of local-file
 * photos to the callback.
 */
package com.lorrovik.alib.ui.photopicker.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.ui.photopicker.interfaces.PhotoPickerCallback;
import com.lorrovik.alib.ui.photopicker.model.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的图片选择：相册或拍照。结果由Activity的onActivityResult交给handleResult
 */
public class PhotoPicker extends BaseDialog implements View.OnClickListener {

    public static final int REQUEST_ALBUM = 23581;
    public static final int REQUEST_CAMERA = 23582;

    //等待结果的选择器
    private static PhotoPicker pending;

    /**
     * Values below 1 count as 1 in handleResult; above 1, the gallery allows multiple selection.
     */
    private int max = 1;
    private PhotoPickerCallback callback;
    private Activity activity;
    /**
     * Capture target, read back in handleResult through the pending picker.
     */
    private File cameraFile;

    public static PhotoPicker get() {
        return new PhotoPicker();
    }

    public PhotoPicker size(int max) {
        this.max = max;
        return this;
    }

    public PhotoPicker callback(PhotoPickerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show(Activity activity) {
        this.activity = activity;
        pending = this;
        show(activity.getFragmentManager());
    }

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_picker_dialog, container, false);
        rootView.findViewById(R.id.album).setOnClickListener(this);
        rootView.findViewById(R.id.camera).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        // Moves the content from one of its own heights below its place up into place over 100 ms.
        // hide reverses this, so dismiss waits 100 ms.
        TranslateAnimation show = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        show.setDuration(100);
        TranslateAnimation hide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        hide.setDuration(100);
        addAnimation(rootView.findViewById(R.id.content_ll), show, hide);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album) {
            openAlbum();
        } else if (v.getId() == R.id.camera) {
            openCamera();
        }
        // Every click closes the sheet; cancel launches nothing and leaves the callback uncalled.
        dismiss();
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (max > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void openCamera() {
        cameraFile = newImageFile(".jpg");
        // The authority must match a FileProvider declared in the manifest; the grant flags let
        // the camera app write to this URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 在Activity的onActivityResult中调用，其他请求码不处理
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        // Unrelated codes and a missing picker return early, so the host can call this for every
        // result.
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) return;
        PhotoPicker picker = pending;
        if (picker == null) return;
        // Clearing the slot first lets each picker answer at most once.
        pending = null;
        List<Photo> photos = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // An empty file means the camera saved nothing.
                if (picker.cameraFile != null && picker.cameraFile.length() > 0)
                    photos.add(new Photo(picker.cameraFile.getAbsolutePath()));
            } else if (data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                // Multiple picks arrive as ClipData; a single pick may come only as the data URI.
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++)
                        uris.add(clipData.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // Failed copies do not count: with max 3 and URIs a to e where b fails, the
                    // result is a, c and d.
                    if (photos.size() >= Math.max(picker.max, 1)) break;
                    File file = picker.copyToImageDir(uri, photos.size());
                    if (file != null) photos.add(new Photo(file.getAbsolutePath()));
                }
            }
        }
        // Gets an empty list when the user backs out or nothing could be used.
        if (picker.callback != null) picker.callback.onPickerOver(photos);
    }

    private static File newImageFile(String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory() + C.app.file_path_img);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
    }

    /**
     * 把相册返回的图片复制到图片目录，失败返回null
     */
    private File copyToImageDir(Uri uri, int index) {
        // The index keeps copies made in the same millisecond apart: three images become
        // IMG_<millis>_0.jpg, _1.jpg and _2.jpg.
        File file = newImageFile("_" + index + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            // file URIs are read as paths; other schemes go through the content resolver.
            if ("file".equals(uri.getScheme()))
                in = new FileInputStream(uri.getPath());
            else
                in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy leaves no partial file behind.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
