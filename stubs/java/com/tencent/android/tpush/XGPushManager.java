/*
 * Stand-in for the push SDK's XGPushManager: no push service here. It keeps the bound account
 * ("account"), the tags ("tags") and a device token made once per install ("token") in the app's
 * SharedPreferences "xg_push".
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    /** 本机的设备 token，首次使用时生成 */
    private static String token(Context context) {
        SharedPreferences sp = prefs(context);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).apply();
        }
        return token;
    }

    /** 应用启动时注册本机（生成设备 token） */
    public static void onActivityStarted(Activity activity) {
        token(activity.getApplicationContext());
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        prefs(context).edit().putString("account", account).apply();
        // bindAccount here answers onSuccess at once on the calling thread with a UUID made on the
        // device; the push SDK registers with its server and its token comes from there.
        callback.onSuccess(token(context), 0);
    }

    public static void delAccount(Context context, String account) {
        SharedPreferences sp = prefs(context);
        if (account.equals(sp.getString("account", null))) sp.edit().remove("account").apply();
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
        tags.add(tag);
        prefs(context).edit().putStringSet("tags", tags).apply();
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
        tags.remove(tag);
        prefs(context).edit().putStringSet("tags", tags).apply();
    }
}
