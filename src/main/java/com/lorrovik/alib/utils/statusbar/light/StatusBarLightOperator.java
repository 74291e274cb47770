/*
 * Defines one operation: switch a window's status bar text between light and dark mode, and report
 * whether it took effect.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.view.Window;

/**
 * 设置状态栏亮色模式（深色字体）的操作，返回是否设置成功
 */
public interface StatusBarLightOperator {
    boolean setStatusBarLightMode(Window window, boolean isLightMode);
}
