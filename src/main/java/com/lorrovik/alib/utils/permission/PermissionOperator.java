/*
 * Base of a chained permission request. callback() and xml() collect state, a subclass's request()
 * starts the request, and sendCallback finishes it. mHasCurrentPermissionsRequest is set when a
 * request starts and cleared only in sendCallback, so overlapping requests are ignored. After
 * sendCallback the operator no longer holds an activity, a callback or any permissions.
 */
package com.lorrovik.alib.utils.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求操作基类：callback(...).xml().request()
 */
public abstract class PermissionOperator {

    protected Activity activity;
    protected PermissionCallback permissionCallback;
    /**
     * 是否有正在进行的请求
     */
    protected boolean mHasCurrentPermissionsRequest = false;
    protected List<String> permissionList = new ArrayList<>();

    PermissionOperator(Activity activity) {
        this.activity = activity;
    }

    public PermissionOperator callback(PermissionCallback callback) {
        this.permissionCallback = callback;
        return this;
    }

    /**
     * 添加AndroidManifest.xml中申明的危险权限
     */
    public PermissionOperator xml() {
        for (String permission : PermissionUtil.getXmlPermissions(activity)) {
            // The contains check keeps duplicates out of the list, even when xml() is called more
            // than once.
            if (!permissionList.contains(permission)) permissionList.add(permission);
        }
        return this;
    }

    public abstract void request();

    /**
     * 回调结果并结束本次请求
     */
    void sendCallback(String[] refused) {
        // The callback is copied to a local first, because destroy() nulls the field. The busy
        // flag is cleared before the callback runs, so the callback sees the operator as idle.
        PermissionCallback callback = permissionCallback;
        mHasCurrentPermissionsRequest = false;
        destroy();
        if (callback != null) callback.callback(refused);
    }

    public boolean ismHasCurrentPermissionsRequest() {
        return mHasCurrentPermissionsRequest;
    }

    void destroy() {
        activity = null;
        permissionCallback = null;
        permissionList.clear();
    }
}
