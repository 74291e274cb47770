/*
 * Carries the upload endpoint's data as a list of strings. The field is null until setData is
 * called.
 */
package com.valdevio.zzhy.network.response;

import com.lorrovik.alib.networks.commons.BaseResponse;

import java.util.List;

/**
 * 上传结果：已上传文件的地址
 */
public class CommonUploadResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
