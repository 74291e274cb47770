/*
 * Uploads several image paths under the "files" field to common/upload and parses the reply as
 * CommonUploadResponse. Compression comes from the UploadLubanFilesRequest base class.
 */
package com.valdevio.zzhy.network.request;

import com.lorrovik.alib.networks.commons.UploadLubanFilesRequest;
import com.valdevio.zzhy.network.response.CommonUploadResponse;

import java.util.List;

/**
 * 普通图片上传（鲁班压缩）
 */
public class CommonUploadRequest extends UploadLubanFilesRequest {

    public CommonUploadRequest(List<String> paths) {
        api = "common/upload";
        responseClass = CommonUploadResponse.class;
        addPaths("files", paths);
    }
}
