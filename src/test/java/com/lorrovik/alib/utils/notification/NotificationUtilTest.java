/*
 * Checks that the notification helper creates its message channel and that builders show a single
 * notification under a fixed id, with clicks routed either to a listener or to a given intent.
 * Click stores its data in the static got, which the first test resets and then reads after the
 * content intent is sent and the main looper has run.
 */
package com.lorrovik.alib.utils.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    static String got;

    public static class Click implements NotificationClickListener {
        @Override
        public void onClick(Context context, String data) {
            got = data;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A shadow of the application's notification manager, created fresh for each test.
     */
    final ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void shownNotificationClickReachesListener() throws Exception {
        got = null;
        NotificationUtil.initChannel(app);
        NotificationChannel ch = app.getSystemService(NotificationManager.class).getNotificationChannel(com.lorrovik.alib.base.C.app.channel_msg_id);
        assertEquals("货运货主", ch.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, ch.getImportance());
        NotificationUtil.defaultBuilder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("标题").setContentText("内容").setClickListener(new Click(), "d1").show();
        // The tests look notifications up by this id, which every show in this file posts under.
        Notification n = nm.getNotification(235369);
        assertEquals(com.lorrovik.alib.base.C.app.channel_msg_id, n.getChannelId());
        assertEquals("标题", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容", n.extras.getString(Notification.EXTRA_TEXT));
        // A notification that is not persistent cancels itself when clicked.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Sending the content intent delivers the click on the main looper; idling it runs the
        // listener with the data d1.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("d1", got);
    }

    @Test
    public void persistClickIntentAndReplacement() {
        Intent open = new Intent(Intent.ACTION_VIEW);
        NotificationUtil.defaultBuilder(app).setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("a").show();
        // setPersist makes the notification ongoing and drops auto-cancel; the click intent
        // becomes an activity PendingIntent even though the content intent was set to null.
        NotificationUtil.Builder b = NotificationUtil.defaultBuilder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("b").setPersist(true).setClickIntent(open).setContentIntent(null);
        b.show();
        // The second show replaces the first under the same id, so only one notification remains.
        assertEquals(1, nm.getAllNotifications().size());
        Notification n = nm.getNotification(235369);
        assertEquals("b", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(Intent.ACTION_VIEW, shadowOf(n.contentIntent).getSavedIntent().getAction());
    }
}
