/*
 * Supplies the bitmap to save; saveBitmapToFile calls it on its worker thread.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import android.graphics.Bitmap;

public interface BitmapGetter {
    /**
     * 此方法在子线程中调用
     *
     * @return 返回要保存的bitmap，如果为null则返回保存失败
     */
    Bitmap getBitmap();
}
