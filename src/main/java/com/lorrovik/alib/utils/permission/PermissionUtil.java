/*
 * Keeps one static PermissionOperator shared by all callers. with() returns that operator while it
 * has a request in progress; otherwise it replaces it with a new one for the given host.
 * handleResult turns the system's per-permission results into an array of refused permissions and
 * passes it to that operator's sendCallback. The other helpers check grants through
 * PackageManager, and keep only the names found in PermissionGroup.ALL.
 */
package com.lorrovik.alib.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取权限工具类
 */
public class PermissionUtil {

    /**
     * Only one operator exists at a time; a with() call made while a request is pending gets the
     * pending operator, and the new host is ignored.
     */
    private static PermissionOperator operator;

    private PermissionUtil() {
    }

    public static PermissionOperator with(Activity activity) {
        if (operator != null && operator.ismHasCurrentPermissionsRequest()) {
            return operator;
        } else {
            operator = new PermissionOnActivityRequest(activity);
            return operator;
        }
    }

    public static PermissionOperator with(Fragment fragment) {
        if (operator != null && operator.ismHasCurrentPermissionsRequest()) {
            return operator;
        } else {
            operator = new PermissionOnFragmentV4Request(fragment);
            return operator;
        }
    }

    public static PermissionOperator with(android.app.Fragment fragment) {
        if (operator != null && operator.ismHasCurrentPermissionsRequest()) {
            return operator;
        } else {
            operator = new PermissionOnFragmentRequest(fragment);
            return operator;
        }
    }

    /**
     * Results with any other request code, or below API 23, are ignored. Example: permissions
     * {CAMERA, CONTACTS} with results {GRANTED, DENIED} give refuse = {CONTACTS}; when every
     * permission is granted, sendCallback gets an empty array, not null.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty arrays when the request was cancelled; in that case no callback
        // is sent.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (requestCode == 38689 && checkSDKVersion()) {
            List<String> refuseList = new ArrayList<>();
            // permissions[i] and grantResults[i] are read as pairs by index.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refuseList.add(permissions[i]);
                }
            }
            String[] refuse = refuseList.toArray(new String[refuseList.size()]);
            if (operator != null) {
                operator.sendCallback(refuse);
            }
        }
    }

    /**
     * 是否有相应的权限
     *
     * @param context
     * @param permission 权限
     * @return 是否有权限
     */
    public static boolean isHavePermission(Context context, String permission) {
        // The check is against this app's own package name.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有权限
     *
     * @param context
     * @param permissionList
     * @return 是否有权限列表中的所有权限
     */
    public static boolean isHavePermissions(Context context, List<String> permissionList) {
        String[] permissionsArray = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissionsArray[i] = permissionList.get(i);
        }
        return isHavePermissions(context,permissionsArray);
    }

    /**
     * 是否有权限
     *
     * @param context
     * @param permissions
     * @return 是否有权限列表中的所有权限
     */
    public static boolean isHavePermissions(Context context, String[]  permissions) {
        PackageManager manager = context.getPackageManager();
        // Returns false at the first permission that is not granted; an empty array gives true.
        for (String perm : permissions) {
            if (manager.checkPermission(perm, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否没有权限
     *
     * @param context
     * @param permission 权限
     * @return 是否没有权限
     */
    public static boolean notHavePermission(Context context, String permission) {
        return !isHavePermission(context, permission);
    }

    /**
     * 是否没有权限列表中的任一权限
     *
     * @param context
     * @param permissionList
     * @return 是否没有权限列表的任一权限
     */
    public static boolean notHavePermissions(Context context, List<String> permissionList) {
        // True when at least one permission in the list is missing.
        return !isHavePermissions(context, permissionList);
    }

    /**
     * 是否没有权限列表中的任一权限
     *
     * @param context
     * @param permissions
     * @return 是否没有权限列表的任一权限
     */
    public static boolean notHavePermissions(Context context, String[] permissions) {
        return !isHavePermissions(context, permissions);
    }

    /**
     * 获取AndroidManifest.xml文件中申明的权限
     *
     * @param context
     * @return String数组，包含AndroidManifest.xml文件中申明的权限
     */
    public static String[] getXmlPermissions(Context context) {
        // Returns the manifest's requested permissions that are also in PermissionGroup.ALL.
        android.content.pm.PackageManager manager = context.getPackageManager();
        String[] permissions = null;
        try {
            //获取packageinfo
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
            // The set drops duplicates; the order of the result is not defined. A manifest that
            // asks for no permission gives a null list, and so an empty result.
            Set<String> permissionsSet = new HashSet<>();
            for (String permission : permissions == null ? new String[0] : permissions) {
                if (checkIsDanderPermission(permission)) {
                    permissionsSet.add(permission);
                }
            }
            permissions = permissionsSet.toArray(new String[permissionsSet.size()]);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup gives an empty array, so this method never returns null.
            permissions = new String[0];
        }
        return permissions;
    }

//下面是一些工具方法

    /**
     * 检查SDK版本是否支持权限管理
     *
     * @return
     */
    public static boolean checkSDKVersion() {
        // Runtime permission requests exist from API 23; request() in the operators sends the
        // callback directly below that level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean arrayIsEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Keeps only the names found by checkIsDanderPermission, in their input order and with
     * duplicates kept, unlike getXmlPermissions.
     */
    public static String[] filterNormalPermissions(String[] permissions) {
        ArrayList<String> filterRes = new ArrayList<>();
        for (String permission : permissions) {
            if (checkIsDanderPermission(permission)) {
                filterRes.add(permission);
            }
        }
        return filterRes.toArray(new String[filterRes.size()]);
    }

    /**
     * A plain equality scan over PermissionGroup.ALL; a null argument gives false, since
     * equals(null) is false.
     */
    public static boolean checkIsDanderPermission(String permission) {
        for (String group : PermissionGroup.ALL) {
            if (group.equals(permission)) {
                return true;
            }
        }
        return false;
    }


}
