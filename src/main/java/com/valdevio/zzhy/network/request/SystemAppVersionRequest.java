/*
 * Queries system/appVersion with "platform" fixed to "android". The reply is parsed as
 * SystemAppVersionResponse.
 */
package com.valdevio.zzhy.network.request;

import com.lorrovik.alib.networks.commons.BaseRequest;
import com.valdevio.zzhy.network.response.SystemAppVersionResponse;

/**
 * 获取最新版本信息
 */
public class SystemAppVersionRequest extends BaseRequest {

    public SystemAppVersionRequest() {
        api = "system/appVersion";
        responseClass = SystemAppVersionResponse.class;
        paramsMap.put("platform", "android");
    }
}
