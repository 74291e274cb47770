/*
 * Receives the picked photos once a picker's result has been handled.
 */
package com.lorrovik.alib.ui.photopicker.interfaces;

import com.lorrovik.alib.ui.photopicker.model.Photo;

import java.util.List;

public interface PhotoPickerCallback {

    /**
     * 选择结束，未选择任何图片时为空列表
     */
    void onPickerOver(List<Photo> photos);
}
