/*
 * Downloads a URL into dir/fileName through one shared OkHttpClient, and calls the listener on
 * OkHttp's callback thread. A URL that can't be built, a transport failure, a non-2xx status and
 * any error while writing all end in onOver(null), and any partly written file is deleted. A
 * finished download ends in onOver with the file. Progress is reported as a whole percent only
 * when it changes, or as a single 100 when the length is unknown.
 */
package com.lorrovik.alib.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载工具类
 */
public class DownLoadUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 在子线程中把url下载到dir/fileName，进度变化时回调onProgress，结束回调onOver（失败为null）
     */
    public static void customDownload(String url, final String dir, final String fileName, final DownLoadListener listener) {
        Call call;
        try {
            // Building the request throws on a malformed URL. Catching that here means the
            // listener still hears onOver(null) instead of the exception reaching the caller.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onOver(null);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onOver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                try {
                    // A non-2xx status is thrown into the same catch as a write error, so the
                    // target file is deleted and null is reported.
                    if (!response.isSuccessful()) throw new IOException("http " + response.code());
                    new File(dir).mkdirs();
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        int last = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            if (total > 0) {
                                // The multiply is done in long, so large files don't overflow.
                                // Example: with total = 20000 and a first read of 8192 bytes,
                                // 8192*100/20000 gives 40. Because last starts at -1, the first
                                // percent is always reported.
                                int progress = (int) (sum * 100 / total);
                                if (progress != last) {
                                    last = progress;
                                    listener.onProgress(progress);
                                }
                            }
                        }
                        out.flush();
                        if (total <= 0) listener.onProgress(100);
                    } finally {
                        out.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Deleting clears any partial output. Setting file to null makes the single
                    // onOver below report failure.
                    file.delete();
                    file = null;
                } finally {
                    // Closing the response in finally releases the connection on both success and
                    // failure, before the listener is told.
                    response.close();
                }
                listener.onOver(file);
            }
        });
    }
}
