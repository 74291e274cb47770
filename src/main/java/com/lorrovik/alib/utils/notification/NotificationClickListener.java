package com.lorrovik.alib.utils.notification;

import android.content.Context;

import java.io.Serializable;

/**
 * 通知点击监听，随Intent传递，需可序列化（匿名内部类会连同外部类一起序列化）
 */
public interface NotificationClickListener extends Serializable {

    /**
     * @param data NotificationUtil.Builder.setClickListener传入的数据
     */
    void onClick(Context context, String data);
}
