/*
 * Collects files under form keys and sends them, together with the request's plain parameters, as
 * one multipart form body. The add methods append to per-key lists created on demand, and they
 * skip empty keys, empty paths and null entries. buildRequestBody then writes every parameter as a
 * text part and each file as a file part whose type comes from its extension.
 */
package com.lorrovik.alib.networks.commons;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用于普通的文件上传
 */
public class UploadFilesRequest extends BaseRequest {

    /**
     * Maps a form field name to its files. Each file becomes its own part under that same name.
     */
    protected HashMap<String, List<File>> filesMap;

    public UploadFilesRequest() {
        filesMap = new HashMap<>();
        setLoadingContent("正在上传");
    }

    @NonNull
    private List<File> getFromMap(String key) {
        List<File> files = filesMap.get(key);
        if (null == files) {
            files = new ArrayList<>();
            filesMap.put(key, files);
        }
        return files;
    }

    public void addPath(String key, String path) {
        // Only emptiness is checked here. Whether the file exists is not tested.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) return;
        getFromMap(key).add(new File(path));
    }

    public void addPaths(String key, List<String> paths) {
        // Empty entries in the list are skipped. The key's list is still created even when no path
        // is added.
        if (TextUtils.isEmpty(key) || paths == null) return;
        List<File> files = getFromMap(key);
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                files.add(new File(path));
            }
        }
    }

    public void addFile(String key, File file) {
        if (TextUtils.isEmpty(key) || file == null) return;
        getFromMap(key).add(file);
    }

    public void addFiles(String key, List<File> files) {
        if (TextUtils.isEmpty(key) || files == null) return;
        List<File> fileList = getFromMap(key);
        for (File file : files) {
            if (null != file) {
                fileList.add(file);
            }
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Log.d("network", "开始请求 请求参数 param -> key = value");
        for (String key : paramsMap.keySet()) {
            Log.d("network", "          param -> " + key + " = " + paramsMap.get(key));
            // Concatenating with an empty string turns a null value into the text "null".
            builder.addFormDataPart(key, paramsMap.get(key) + "");
        }
        Log.d("network", "请求文件 文件参数 file -> key = value");
        Set<Map.Entry<String, List<File>>> entries = filesMap.entrySet();
        for (Map.Entry<String, List<File>> entry : entries) {
            String key = entry.getKey();
            List<File> files = entry.getValue();
            for (File file : files) {
                try {
                    String fileEx = "";
                    String path = file.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        int idx = path.lastIndexOf(".");
                        // Takes the text after the last dot. For example, "/a/b.JPG" gives "JPG",
                        // while "/a/b." has its dot as the last character and gives no extension.
                        if (idx != -1 && idx < path.length() - 1) {
                            fileEx = path.substring(idx + 1);
                        }
                    }
                    // 未知扩展名时按二进制流上传
                    String mimeType = TextUtils.isEmpty(fileEx) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEx);
                    // The lookup gives null for an unknown extension, which falls back to
                    // octet-stream. For example, "png" maps to image/png.
                    MediaType mediaType = TextUtils.isEmpty(mimeType) ? MediaType.parse("application/octet-stream") :
                            MediaType.parse(mimeType);
                    Log.d("network", "          file -> " + key + " = " + path);
                    // A file that throws here is logged and skipped, so the other parts are still
                    // sent.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // OkHttp throws when no part was added, for example with no parameters and no files.
            // In that case this method returns null.
            return builder.build();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

}
