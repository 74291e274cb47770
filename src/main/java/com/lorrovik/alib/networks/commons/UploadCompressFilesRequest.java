/*
 * Compresses every queued upload file on a background thread before upload, then swaps the
 * compressed lists into the inherited file map on the UI thread and reports through a callback.
 * Subclasses supply the compression of one file, and a file whose compression throws is uploaded
 * as it is. The expected order is to call compress, wait for the callback, then start the request.
 * Building the request body earlier sets a flag that makes the worker stop at its next check.
 */
package com.lorrovik.alib.networks.commons;

import android.os.Environment;
import android.util.Log;

import com.lorrovik.alib.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

/**
 * 用于带压缩的图片文件上传
 */
public abstract class UploadCompressFilesRequest extends UploadFilesRequest {

    /**
     * Target directory that subclass compressors write into, built from the external storage root
     * once per instance.
     */
    protected final String compressPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhizhuhuoyun/images/compress";

    /**
     * Written only on the UI thread after every file is processed, and read by buildRequestBody to
     * detect an upload started too early.
     */
    private volatile boolean isPrepared = false;
    /**
     * Set when the body is built. The worker checks it before each entry and each file and returns
     * at once, so filesMap keeps the original files.
     */
    private volatile boolean isStartUpload = false;

    /**
     * 压缩操作
     *
     * @param callback 压缩完成之后的回调
     */
    @SuppressWarnings("all")
    public void compress(final CompressCallback callback) {
        NetWork.netLoading.show(BaseApplication.getBaseActivity(), "正在压缩");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isStartUpload) return;
                // A separate map leaves filesMap untouched until every file is done, so a stopped
                // run never leaves a half-compressed map.
                final HashMap<String, List<File>> compressedMap = new HashMap<>();
                Set<Map.Entry<String, List<File>>> entries = filesMap.entrySet();
                for (Map.Entry<String, List<File>> entry : entries) {
                    if (isStartUpload) return;
                    List<File> files = entry.getValue();
                    List<File> compressedFiles = new ArrayList<>();
                    for (File file : files) {
                        try {
                            if (isStartUpload) return;
                            compressedFiles.add(compress(file));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Falling back keeps each list the same length and order. For example,
                            // with three files where the second fails, the list becomes
                            // compressed, original, compressed.
                            Log.d("network", file.getName() + "压缩失败，使用源文件上传");
                            // 压缩失败则使用原图上传
                            compressedFiles.add(file);
                        }
                    }
                    compressedMap.put(entry.getKey(), compressedFiles);
                }
                try {
                    // The swap and the callback run on the UI thread so the callback can touch
                    // views. If getting the activity throws, the catch below swallows it, and
                    // filesMap and isPrepared stay unchanged with no callback.
                    BaseApplication.getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filesMap = compressedMap;
                            isPrepared = true;
                            NetWork.netLoading.hide();
                            if (null != callback) {
                                callback.onOver(UploadCompressFilesRequest.this);
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected RequestBody buildRequestBody() {
        // Set first so that a running compression stops. If it was not prepared, the upload goes
        // on with whatever filesMap holds, which is the uncompressed originals.
        isStartUpload = true;
        if (!isPrepared) {
            Log.e("network", "您在压缩未完成时已调用上传，已自动取消压缩");
        }
        return super.buildRequestBody();
    }

    /**
     * Returns the compressed copy of one original. Any Throwable from here makes the caller upload
     * the original instead.
     */
    protected abstract File compress(File original) throws IOException;

    /**
     * Called once on the UI thread after compression finishes, with the request ready to send.
     */
    public interface CompressCallback {
        void onOver(UploadCompressFilesRequest request);
    }

}
