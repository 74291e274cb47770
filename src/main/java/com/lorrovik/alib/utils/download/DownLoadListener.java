package com.lorrovik.alib.utils.download;

import java.io.File;

/**
 * 下载回调，在下载线程中调用
 */
public interface DownLoadListener {

    /**
     * 下载进度 0..100
     */
    void onProgress(int progress);

    /**
     * 下载结束，失败时file为null
     */
    void onOver(File file);
}
