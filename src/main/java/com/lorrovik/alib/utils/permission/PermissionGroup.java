/*
 * Holds one constant array of runtime-dangerous permission names taken from Manifest.permission.
 * The names are grouped by category: calendar, camera, contacts, location, microphone, phone,
 * sensors, SMS and storage.
 */
package com.lorrovik.alib.utils.permission;

import android.Manifest;

/**
 * 危险权限
 */
public class PermissionGroup {

    /**
     * Each permission string appears exactly once. Code that scans this array therefore finds a
     * given permission at most once. Adding a name to one of the groups here makes it part of the
     * set at once.
     */
    public static final String[] ALL = {
            //日历
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            //相机
            Manifest.permission.CAMERA,
            //联系人
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            //位置
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            //麦克风
            Manifest.permission.RECORD_AUDIO,
            //电话
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            //传感器
            Manifest.permission.BODY_SENSORS,
            //短信
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS,
            //存储
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
