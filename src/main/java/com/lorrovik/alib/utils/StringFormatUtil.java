/*
 * Formats timestamps and checks whether strings consist only of ASCII digits or letters.
 */
package com.lorrovik.alib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串格式化与判断工具类
 */
public class StringFormatUtil {

    /**
     * 按pattern格式化时间戳（毫秒）
     */
    public static String dateFormat(long time, String pattern) {
        // A new formatter per call avoids sharing the non-thread-safe class; the default locale
        // and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 是否全部为数字（空串为false）
     */
    public static boolean isNumeric(String str) {
        // The whole string must match: "123" gives true, "12a" false.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 是否全部为英文字母（空串为false）
     */
    public static boolean isLetter(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }
}
