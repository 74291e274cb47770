/*
 * Compresses one image with the Luban library into compressPath and returns the first file of the
 * result list built for that single original.
 */
package com.lorrovik.alib.networks.commons;

import com.lorrovik.alib.base.BaseApplication;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;

/**
 * 实现鲁班压缩的文件上传
 */
public class UploadLubanFilesRequest extends UploadCompressFilesRequest {

    @Override
    protected File compress(File original) throws IOException {
        // 使用鲁班压缩器
        return Luban.with(BaseApplication.getApplication()).load(original)
                .setTargetDir(compressPath)
                .get().get(0);
    }

}
