/*
 * Static helpers that use Android system services for the soft keyboard, device identity, the
 * app's own version and phone dialing. Each takes the Context or Activity to use and keeps no
 * state. Lookups that can fail return 0 or an empty string instead of throwing, and call only logs
 * when permission is missing.
 */
package com.lorrovik.alib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

/**
 * 手机相关操作工具类
 */

public class PhoneUtil {

    /**
     * 显示或隐藏输入法
     */
    public static void showOrHideKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so the same call shows a hidden keyboard and
        // hides a shown one.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    public static void closeKeyBoard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method is active; windowToken picks the window whose keyboard
        // is closed.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Returns an empty string when there is no telephony service or READ_PHONE_STATE is not
        // granted to this package, so callers must treat empty as unknown.
        if ((tm != null) &&
                (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
            return tm.getDeviceId();
        } else {
            return "";
        }
    }

    /**
     * 获得版本号
     *
     * @param context 上下文
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 here, and an empty string in getVersionName, stand for a package lookup that failed.
        return 0;
    }

    /**
     * 获得版本名（如：2.1.1）
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 去电话界面
     */
    public static void goCall(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // ACTION_DIAL only opens the dialer with the number filled in, e.g. phone 10086 becomes
        // tel:10086, and needs no permission; ACTION_CALL in call places the call, so it is
        // checked first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public static void call(Activity activity, String phone) {
        PackageManager pm = activity.getPackageManager();
        int permission = pm.checkPermission(android.Manifest.permission.CALL_PHONE, activity
                .getPackageName());

        if (permission == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + phone)));
        } else {
            // Without CALL_PHONE nothing starts and the caller gets no error, only this log line.
            Log.e(PhoneUtil.class.getSimpleName(), "没有android.permission.CALL_PHONE权限");
        }
    }
}
