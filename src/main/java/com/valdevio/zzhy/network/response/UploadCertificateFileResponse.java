/*
 * Keeps the certificate upload result as an untyped fastjson JSONObject. Callers read the
 * recognized fields by key rather than through typed getters.
 */
package com.valdevio.zzhy.network.response;

import com.alibaba.fastjson.JSONObject;
import com.lorrovik.alib.networks.commons.BaseResponse;

/**
 * 证件上传结果：识别出的字段与文件地址
 */
public class UploadCertificateFileResponse extends BaseResponse {

    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
