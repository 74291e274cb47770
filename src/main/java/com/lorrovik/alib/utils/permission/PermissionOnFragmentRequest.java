/*
 * Runs a permission request through a Fragment, so the result comes back to that fragment rather
 * than straight to the activity. It uses the same busy flag and the same shortcut to
 * sendCallback(null) as the activity variant.
 */
package com.lorrovik.alib.utils.permission;

import android.app.Fragment;

public class PermissionOnFragmentRequest extends PermissionOperator {

    private Fragment fragment;

    /**
     * fragment需已attach，否则getActivity()为null
     */
    PermissionOnFragmentRequest(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void request() {
        if (!mHasCurrentPermissionsRequest) {
            mHasCurrentPermissionsRequest = true;
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // The permission check reads fragment.getActivity() again at request time instead of
            // the activity stored at construction.
            if (PermissionUtil.checkSDKVersion() && PermissionUtil.notHavePermissions(fragment.getActivity(), permissions)) {
                fragment.requestPermissions(permissions, 38689);
            } else {
                sendCallback(null);
            }
        }
    }

    /**
     * Clears the fragment reference before the base class drops the activity, the callback and the
     * list.
     */
    void destroy() {
        fragment = null;
        super.destroy();
    }
}
