/*
 * Uploads one image under the "file" field to common/uploadCertificate, together with an integer
 * "recognizeType". The upload goes through the UploadZeloryFilesRequest base. The reply is an
 * UploadCertificateFileResponse carrying a free-form JSON object.
 */
package com.valdevio.zzhy.network.request;

import com.lorrovik.alib.networks.commons.UploadZeloryFilesRequest;
import com.valdevio.zzhy.network.response.UploadCertificateFileResponse;

/**
 * 证件图片上传并识别（Zelory压缩）
 */
public class UploadCertificateFileRequest extends UploadZeloryFilesRequest {

    /**
     * @param path          图片路径
     * @param recognizeType 证件类型
     */
    public UploadCertificateFileRequest(String path, int recognizeType) {
        api = "common/uploadCertificate";
        responseClass = UploadCertificateFileResponse.class;
        addPath("file", path);
        paramsMap.put("recognizeType", recognizeType);
    }
}
