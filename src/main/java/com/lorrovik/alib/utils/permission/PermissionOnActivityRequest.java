/*
 * Runs a permission request through an Activity. The system dialog is asked for only when the SDK
 * check passes and some collected permission is missing. Otherwise sendCallback(null) reports the
 * result at once. The busy flag stops a second request until sendCallback clears it.
 */
package com.lorrovik.alib.utils.permission;

import android.app.Activity;

public class PermissionOnActivityRequest extends PermissionOperator {

    PermissionOnActivityRequest(Activity activity) {
        super(activity);
    }

    @Override
    public void request() {
        if (!mHasCurrentPermissionsRequest) {
            mHasCurrentPermissionsRequest = true;
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            if (PermissionUtil.checkSDKVersion() && PermissionUtil.notHavePermissions(activity, permissions)) {
                // 结果由PermissionUtil.handleResult处理
                activity.requestPermissions(permissions, 38689);
            } else {
                sendCallback(null);
            }
        }
    }
}
