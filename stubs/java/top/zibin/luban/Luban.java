/*
 * Stand-in for the Luban image compressor: samples each image down so that its longer side is at
 * most 1280 px and writes it as a JPEG (quality 60) into the target dir.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public List<File> get() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("无法创建目录: " + dir);
            List<File> results = new ArrayList<>();
            for (File file : files) results.add(compress(file, dir));
            return results;
        }

        private File compress(File file, File dir) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(file, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) throw new IOException("无法读取图片: " + file);
            int sample = 1;
            while ((longer + sample - 1) / sample > MAX_SIDE) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(file, options);
            if (bitmap == null) throw new IOException("无法读取图片: " + file);
            File out = File.createTempFile("luban_", ".jpg", dir);
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            } finally {
                fos.close();
                bitmap.recycle();
            }
            return out;
        }

        /** 文件打不开时 FileNotFoundException 交给调用方 */
        private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
