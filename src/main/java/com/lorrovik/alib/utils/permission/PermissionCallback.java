package com.lorrovik.alib.utils.permission;

/**
 * 权限请求结果回调
 */
public interface PermissionCallback {

    /**
     * @param refused 被拒绝的权限，全部允许时为空数组或null
     */
    void callback(String[] refused);
}
