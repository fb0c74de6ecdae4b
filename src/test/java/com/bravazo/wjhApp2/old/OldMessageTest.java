/*
 * Checks that logging in to the home starts MessageService and that the service turns the user's
 * new messages into notifications. runService builds the service from the caught start intent and
 * runs one start command, so each call is one poll. The first poll must post two notifications,
 * one of which opens TaskActivity. After cancelAll, a second poll must post nothing, so messages
 * already shown don't come back.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bravazo.wjhApp2.TaskActivity;
import com.bravazo.wjhApp2.WjhMainFragActivity;
import com.jalvilio.service.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** B10: the old home starts the message service, which shows the user's new messages once each. */
@RunWith(RobolectricTestRunner.class)
public class OldMessageTest {

    @Before
    public void setUp() {
        OldApp.reset();
    }

    @Test
    public void theHomeFetchesNewMessagesAsNotificationsThatOpenTheWorkOrders() {
        WjhMainFragActivity home = OldHomeTest.home("13800000001", "123456");
        // getNextStartedService returns the service intent the home sent while logging in.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(home, MessageService.class), start.getComponent());

        runService(start);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        // getNotification(2) finds the notification posted under id 2.
        Notification first = shadowOf(nm).getNotification(2);
        assertEquals("工单已完成", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("工单WO201705150002已完成，请确认", first.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent inside the PendingIntent, which is the screen a tap on
        // the notification opens.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(TaskActivity.class.getName(), tap.getComponent().getClassName());

        // The next poll brings nothing already shown.
        nm.cancelAll();
        runService(start);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    private static void runService(Intent start) {
        // startCommand(0, 1) passes flags 0 and start id 1. Each call builds a new service
        // instance, so whatever stops a message from repeating lives outside the instance.
        Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
    }
}
