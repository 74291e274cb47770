/*
 * Wraps android.util.Log behind a fixed switch and also copies error messages into a text file on
 * external storage. With LOGGER_DEBUG false, the v, d, i and w methods log nothing and return 0.
 * Both e overloads always reach Log.e. Each e call first hands its message to printMsgInFile,
 * which formats it on a new background thread and passes it to writeFile. writeFile is static
 * synchronized, so concurrent threads append one entry at a time under LOGGER_FILE_PATH.
 */
package com.lorrovik.alib.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log工具类
 */
public class Logger {

    /**
     * Constant false, so every guarded call below short-circuits to 0 and never calls Log; the e
     * methods are not guarded by it.
     */
    private static final boolean LOGGER_DEBUG = false; //关闭所有输出

    /**
     * These values equal android.util.Log's VERBOSE through ASSERT priorities; in this class only
     * INFO and ERROR are compared, in printMsgInFile.
     */
    public static final int VERBOSE = 2;    //验证

    public static final int DEBUG = 3;   //调试

    public static final int INFO = 4; //通知，消息

    public static final int WARN = 5;    //警告

    public static final int ERROR = 6;   //错误

    public static final int ASSERT = 7;

    /**
     * Read again on every writeFile call, so reassigning it redirects later writes; the storage
     * prefix is resolved once, when the class loads.
     */
    public static String LOGGER_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhizhuhuoyun/LOG";

    private Logger() {
    }

    public static int v(String tag, String msg) {
        return LOGGER_DEBUG ? Log.v(tag, msg) : 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return LOGGER_DEBUG ? Log.v(tag, msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return LOGGER_DEBUG ? Log.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return LOGGER_DEBUG ? Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return LOGGER_DEBUG ? Log.i(tag, msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return LOGGER_DEBUG ? Log.i(tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return LOGGER_DEBUG ? Log.w(tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return LOGGER_DEBUG ? Log.w(tag, msg, tr) : 0;
    }

    public static int w(String tag, Throwable tr) {
        return LOGGER_DEBUG ? Log.w(tag, tr) : 0;
    }

    public static int e(String tag, String msg) {
        printMsgInFile(Logger.ERROR, tag, msg);
        return Log.e(tag, msg);
    }


    public static int e(String tag, String msg, Throwable tr) {
        printMsgInFile(Logger.ERROR, tag, msg);
        return Log.e(tag, msg, tr);
    }

    /**
     * 将 Msg 写入文件中
     */
    private static void printMsgInFile(int level, final String tag, final String msg) {
        // The two branches differ only in the INFO or ERROR label; every level but INFO, including
        // ERROR from e, takes the second. The timestamp string is also passed on as the name for a
        // new log file.
        if (level == INFO) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("程序日志 : ");
                    String currentTimer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    buffer.append(currentTimer).append("/INFO/ : ").append(tag + " : \n").append(msg + "\n");
                    writeFile(currentTimer, buffer.toString());
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("程序日志 : ");
                    String currentTimer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    buffer.append(currentTimer).append("/ERROR/ : ").append(tag + " : \n").append(msg + "\n");
                    writeFile(currentTimer, buffer.toString());
                }
            }).start();
        }

    }

    private synchronized static void writeFile(String fileName, String content) {
        try {
            File tmpFile;
            File file = new File(LOGGER_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            // 追加到已有的第一个日志文件，没有则新建
            File[] logFiles = file.listFiles();
            // A new file is named after the entry's timestamp plus .txt; once one exists, entries
            // go into logFiles[0], whose position in the listFiles order File does not specify.
            if (logFiles == null || logFiles.length <= 0) {
                tmpFile = new File(LOGGER_FILE_PATH, fileName + ".txt");
                tmpFile.createNewFile();
            } else {
                tmpFile = logFiles[0];
            }
            // Closed even when the seek or the write fails.
            try (RandomAccessFile randomAccess = new RandomAccessFile(tmpFile, "rw")) {
                // Seeking to the current length makes the rw open append. Failures are only
                // printed, so the caller never sees them.
                randomAccess.seek(tmpFile.length());
                randomAccess.write(content.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
