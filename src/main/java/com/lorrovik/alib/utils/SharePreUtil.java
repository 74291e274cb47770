/*
 * Provides a single shared accessor for the app's private preferences file. Each call looks the
 * file up through the application instance, so it works only after BaseApplication's onCreate has
 * run.
 */
package com.lorrovik.alib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrovik.alib.base.BaseApplication;
import com.lorrovik.alib.base.C;

/**
 * SharedPreferences工具类，文件名为C.app.sp_name
 */
public class SharePreUtil {

    /**
     * Created eagerly; it holds no state of its own.
     */
    private static final SharePreUtil instance = new SharePreUtil();

    private SharePreUtil() {
    }

    public static SharePreUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return BaseApplication.getApplication().getSharedPreferences(C.app.sp_name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
