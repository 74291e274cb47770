/*
 * Switches the status bar text colour on MIUI windows below API 23 by calling MIUI's setExtraFlags
 * through reflection, using a flag value read from a MIUI-only class. It returns true only when
 * the reflective call finished without error.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MIUIStatusBarLightOperator implements StatusBarLightOperator {
    @Override
    public boolean setStatusBarLightMode(Window window, boolean isLightMode) {
        // From API 23 the method changes nothing and returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //无需处理
            return false;
        }
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // If the class, the field or the method is missing, the exception is caught and
                // printed, and the result stays false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt does not matter.
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isLightMode) {
                    //状态栏亮色且黑色字体
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
