/*
 * Saves a bitmap as a JPEG under an images folder on external storage, taking the bitmap from a
 * displayed ImageView, from a URL loaded through Glide, or from any BitmapGetter. Each save starts
 * its own thread. That thread creates the folder and a timestamp-named file, asks the getter for
 * the bitmap, compresses it and posts the outcome to the UI thread. On the UI thread a success
 * asks the media scanner to index the file. Success and failure go to the callback, or to a toast
 * when the callback is null.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lorrovik.alib.utils.StringFormatUtil;
import com.lorrovik.alib.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveImageUtil {

    /**
     * 保存imageView中展示的图片
     */
    public static void saveImageViewToFile(final Activity activity, final ImageView image_view) {
        if (image_view == null) {
            return;
        }
        // The view is drawn here, on the UI thread, and the saving thread gets a copy that the view
        // can neither redraw nor recycle meanwhile.
        image_view.buildDrawingCache(true);
        image_view.buildDrawingCache();
        final Bitmap cache = image_view.getDrawingCache();
        // A missing cache gives a null bitmap, which makes compress throw, so the save ends in the
        // failure toast.
        final Bitmap bitmap = cache == null ? null : cache.copy(cache.getConfig(), false);
        saveBitmapToFile(activity, new BitmapGetter() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        }, null);
    }

    /**
     * 从网络上获取图片并保存到本地
     */
    public static void saveImageUrlToFile(final Activity activity, final String url, final SaveOverCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL returns at once with no callback and no toast.
            return;
        }
        saveBitmapToFile(activity, new BitmapGetter() {
            @Override
            public Bitmap getBitmap() {
                try {
                    // This get blocks until Glide has the full-size bitmap, which is why it may
                    // only run on the worker thread; any failure becomes null and so a failed
                    // save.
                    return Glide.with(activity)
                            .load(url)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return null;
            }
        }, callback);
    }

    /**
     * 保存bitmap到文件中
     */
    public static void saveBitmapToFile(final Activity activity, final BitmapGetter bitmapGetter, final SaveOverCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建文件夹
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + "sampleapp" + "/"
                            + "images";
                    File uniDir = new File(path);
                    if (!uniDir.exists()) {
                        uniDir.mkdirs();
                    }
                    //创建文件
                    String dateLong = StringFormatUtil.dateFormat(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
                    // The name pattern gives 17 digits, four for the year and three for
                    // milliseconds, so two saves in the same millisecond get the same name and the
                    // later one replaces the earlier file.
                    final File img_file = new File(path, dateLong + ".jpg");
                    if (img_file.exists()) {
                        img_file.delete();
                    }
                    img_file.createNewFile();
                    // The stream is opened before getBitmap, so the empty file already exists
                    // while the bitmap is fetched.
                    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(img_file));
                    //获取bitmap并保存到文件中
                    try {
                        Bitmap bitmap = bitmapGetter.getBitmap();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                        os.flush();
                    } catch (Throwable e) {
                        // A failed save leaves no empty file behind.
                        img_file.delete();
                        // Rethrowing sends control to the outer catch, which reports failure on
                        // the UI thread.
                        throw e;
                    } finally {
                        os.close();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //更新图库
                            Uri uri = Uri.fromFile(img_file);
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            if (callback == null) {
                                ToastUtils.show("保存成功");
                            } else {
                                callback.onOver(img_file);
                            }
                        }
                    });

                } catch (Throwable t) {
                    // Any Throwable from folder creation through writing lands here; the callback
                    // then gets null.
                    t.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) {
                                ToastUtils.show("保存失败");
                            } else {
                                callback.onOver(null);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
