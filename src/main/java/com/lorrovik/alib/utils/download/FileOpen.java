/*
 * Opens the system package installer for an apk file. It shares the file as a content URI from the
 * FileProvider whose authority is the package name plus ".fileprovider". That provider must cover
 * the file's path, or getUriForFile throws.
 */
package com.lorrovik.alib.utils.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 打开文件工具类
 */
public class FileOpen {

    /**
     * 通过FileProvider（authority为包名 + ".fileprovider"）安装apk
     */
    public static void installAPK(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
