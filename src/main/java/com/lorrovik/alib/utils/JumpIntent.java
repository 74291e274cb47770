/*
 * Starts another screen of the app, passing extras when a bundle is given; a null bundle starts it
 * with no extras.
 */
package com.lorrovik.alib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class JumpIntent {

    /**
     * 跳转到cls页面，bundle可为null
     */
    public static void jump(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
