/*
 * Registers one notification channel on Android 8.0 and later, and wraps Notification.Builder in a
 * chainable Builder that posts to that channel. initChannel and the Builder constructor use the
 * same channel id string, so the channel should exist before a notification is shown on those
 * versions. show() builds the notification and posts it under the one id read from
 * C.app.notification_id, so a later show() replaces any notification still posted under that id.
 */
package com.lorrovik.alib.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.lorrovik.alib.base.C;

/**
 * 通知栏工具类
 */
public class NotificationUtil {

    /**
     * 初始化通知通道
     * @param context
     */
    public static void initChannel(Context context) {
        // Notification channels exist only from API 26; on older versions this method does
        // nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String appName = null;
            try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    // The channel name shown to the user is the app's label; if getPackageInfo
                    // returned null, the name stays null.
                    appName= packageInfo==null ? null :packageInfo.applicationInfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A failed package lookup falls back to a fixed channel name instead of leaving it
                // null.
                appName = "DemoApp";
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This id must match the one passed to Notification.Builder in the Builder
            // constructor, or notifications built there will not reach this channel.
            NotificationChannel msg_ch = new NotificationChannel("zhizhuhuoyunchannel_msg", appName, NotificationManager.IMPORTANCE_DEFAULT);
            msg_ch.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            msg_ch.enableLights(true);//设置提示灯
            msg_ch.setLightColor(Color.BLUE);//设置提示灯颜色
            msg_ch.setShowBadge(true);//显示logo
            // Per the Android vibration pattern rules, the first value is the wait in milliseconds
            // before vibrating, and the values after it alternate between vibrate and pause
            // lengths.
            msg_ch.setVibrationPattern(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400});//设置震动频率
            msg_ch.enableVibration(true);
            // Calling this again with the same id is allowed; the system keeps the settings of a
            // channel that already exists.
            notificationManager.createNotificationChannel(msg_ch);
        }
    }

   /**
    * Each call returns a new Builder that starts from the defaults set in its constructor.
    */
   public static Builder defaultBuilder(Context context){
        return new Builder(context);
   }

    /**
     * Each setter changes the wrapped Notification.Builder and returns this for chaining;
     * getNBuilder exposes the wrapped builder for options this class does not wrap.
     */
    public static class Builder {
        Context context;
        Notification.Builder builder;

        /**
         * From API 26 the wrapped builder is bound to the channel id; every notification starts
         * auto-cancelling, with its timestamp set to the time of construction.
         */
        Builder(Context context){
            this.context = context;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context,"zhizhuhuoyunchannel_msg");
            }else {
                builder = new Notification.Builder(context);
            }
            builder.setAutoCancel(true).setShowWhen(true).setWhen(System.currentTimeMillis());
        }

        public Notification.Builder getNBuilder(){
            return builder;
        }
        public Builder setSmallIcon(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        /**
         * The int overloads take a string resource id and resolve it through context.getString.
         */
        public Builder setContentTitle(int contentTitle) {
            builder.setContentTitle(context.getString(contentTitle));
            return this;
        }

        public Builder setContentTitle(CharSequence contentTitle) {
            builder.setContentTitle(contentTitle);
            return this;
        }

        public Builder setContentText(int contentText) {
            builder.setContentText(context.getString(contentText));
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            builder.setContentText(contentText);
            return this;
        }

        public Builder setShowWhen(boolean showWhen) {
            builder.setShowWhen(showWhen);
            return this;
        }

        /**
         * Replaces the timestamp taken when the Builder was constructed.
         */
        public Builder setWhen(long when){
            builder.setWhen(when);
            return this;
        }

        /**
         * Ongoing and auto-cancel are always set opposite: true gives a notification that stays
         * after a tap, and false restores the auto-cancel default.
         */
        public Builder setPersist(boolean persist){
            builder.setOngoing(persist);
            builder.setAutoCancel(!persist);
            return this;
        }

        /**
         * A null intent is ignored, so any content intent set earlier is kept.
         */
        public Builder setContentIntent(PendingIntent pendingIntent){
            if(pendingIntent!=null){
                builder.setContentIntent(pendingIntent);
            }
            return this;
        }

        /**
         * Uses request code 0 with FLAG_UPDATE_CURRENT, so an existing matching PendingIntent gets
         * this intent's extras rather than a new one being made.
         */
        public Builder setClickIntent(Intent intent){
            if(intent!=null){
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            }
            return this;
        }

        /**
         * The tap sends a broadcast to NotificationClickReceiver, carrying the listener under
         * "model" and the string under "data". This method, setContentIntent and setClickIntent
         * all set the same content intent, so whichever is called last wins. Errors are printed
         * and leave the content intent unchanged.
         */
        public Builder setClickListener(NotificationClickListener clickListener,String data){
            if(clickListener!=null){
                try {
                    Intent intent =new Intent(context,NotificationClickReceiver.class);
                    intent.putExtra("model",clickListener);
                    intent.putExtra("data",data);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
            return this;
        }


        public Notification build(){
            return builder.build();
        }

        /**
         * Looks up NotificationManager on each call, then builds and posts in one step.
         */
        public void show(){
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(C.app.notification_id,builder.build());
        }
    }

}
