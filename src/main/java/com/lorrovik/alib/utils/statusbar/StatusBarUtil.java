/*
 * Looks up the platform's "status_bar_height" dimension by name. It returns that size in pixels,
 * or 0 when the lookup gives no resource id.
 */
package com.lorrovik.alib.utils.statusbar;

import android.content.Context;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * 状态栏高度（px），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
