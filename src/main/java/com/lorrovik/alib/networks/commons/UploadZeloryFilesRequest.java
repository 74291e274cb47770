/*
 * Compresses one image to WEBP at quality 75 into compressPath with the Zelory Compressor, capping
 * each side at three quarters of the original.
 */
package com.lorrovik.alib.networks.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrovik.alib.base.BaseApplication;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

/**
 * 实现Zelory压缩的文件上传
 */
public class UploadZeloryFilesRequest extends UploadCompressFilesRequest {

    @Override
    protected File compress(File original) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only width and height without loading pixels. For example, a 4000x3000 image gets
        // caps of 3000 and 2250.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), options);
        // 使用Zelory压缩器
        return new Compressor(BaseApplication.getApplication())
                .setMaxWidth((int) (options.outWidth * 0.75))
                .setMaxHeight((int) (options.outHeight * 0.75))
                .setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                .setDestinationDirectoryPath(compressPath)
                .compressToFile(original);
    }
}
