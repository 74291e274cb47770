/*
 * Handles a notification-click broadcast by passing the "data" string extra to the
 * NotificationClickListener deserialized from the "model" extra. Intents with no such listener are
 * ignored.
 */
package com.lorrovik.alib.utils.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 接收通知点击广播，把"data"交给"model"中的监听
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable model = intent.getSerializableExtra("model");
        // instanceof is false for null, so a missing "model" extra does nothing.
        if (model instanceof NotificationClickListener) {
            ((NotificationClickListener) model).onClick(context, intent.getStringExtra("data"));
        }
    }
}
