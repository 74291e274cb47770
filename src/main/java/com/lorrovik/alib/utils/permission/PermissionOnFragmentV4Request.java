/*
 * Makes a runtime-permission request from a support-library Fragment, handing the fragment's
 * activity to the base operator. The system result reaches the operator only through
 * PermissionUtil.handleResult, which accepts only request code 38689.
 */
package com.lorrovik.alib.utils.permission;

import android.support.v4.app.Fragment;

public class PermissionOnFragmentV4Request extends PermissionOperator {


    private Fragment fragment;

    /**
     * The fragment must be attached, since getActivity is passed to the base constructor.
     */
    PermissionOnFragmentV4Request(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void request() {
        // While this flag is set, a second call does nothing, and PermissionUtil.with keeps
        // returning this operator.
        if (!mHasCurrentPermissionsRequest) {
            mHasCurrentPermissionsRequest = true;
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            if (PermissionUtil.checkSDKVersion() && PermissionUtil.notHavePermissions(fragment.getContext(), permissions)) {
                // handleResult accepts only this request code.
                fragment.requestPermissions(permissions, 38689);
            } else {
                //有可能出现用户打开时发现已获得全部权限情况，直接回调
                sendCallback(null);
            }
        }
    }

    /**
     * The fragment reference is cleared before the base cleanup runs.
     */
    void destroy(){
        fragment = null;
        super.destroy();
    }

}
