/*
 * Reports on the UI thread whether a save produced a file.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import android.support.annotation.Nullable;

import java.io.File;

public interface SaveOverCallback {
    /**
     * 保存完成
     *
     * @param file 如果为null，则保存失败，否则保存成功并返回文件
     */
    void onOver(@Nullable File file);
}
