/*
 * Shows a short toast from any thread, using the application context from BaseApplication. On the
 * main thread it calls Toast directly; on any other thread it posts the same call to the main
 * looper.
 */
package com.lorrovik.alib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrovik.alib.base.BaseApplication;

/**
 * Toast工具类，任意线程可调用
 */
public class ToastUtils {

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // A new main-looper Handler is made on each off-thread call, so the toast appears only
            // after show has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
