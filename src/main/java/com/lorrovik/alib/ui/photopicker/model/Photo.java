/*
 * Holds the local file path of one picked image.
 */
package com.lorrovik.alib.ui.photopicker.model;

/**
 * 选中的一张图片（本地文件路径）
 */
public class Photo {

    private String sourcePath;

    public Photo(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
