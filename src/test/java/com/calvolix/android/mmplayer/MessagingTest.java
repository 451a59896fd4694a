/*
 * Builds RemoteMessages from Bundles, passes them straight to
 * xFirebaseMessagingService.onMessageReceived, and inspects what NotificationManager then holds.
 * That covers title and text, action buttons from "#button." keys, and the tap intent.
 * MainActivity is expected to turn that tap intent into a player launch.
 */
package com.calvolix.android.mmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    static void deliver(Bundle message) {
        // Robolectric creates the service, so onMessageReceived runs synchronously and the
        // notification can be read right after.
        Robolectric.setupService(xFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
    }

    /** A message with a notification payload of the given title, and the given url in its data. */
    static Bundle notificationMessage(String title, String url) {
        Bundle message = new Bundle();
        // The gcm.n. keys make this a notification message. Without them, as in
        // dataOnlyMessageShowsNothing, the message is data only.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", title);
        message.putString("url", url);
        return message;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationWithButtonsAndItsTapOpensPlayer() {
        Bundle message = notificationMessage("New episode", "https://example.org/live.m3u8");
        message.putString("gcm.n.body", "Watch it now");
        // Key form is "#button.name|target". The title is expected as the name in capitals ("play"
        // gives "PLAY"). A target of "player.class" should give an explicit intent to player with
        // the key's value in "value".
        message.putString("#button.play|player.class", "https://example.org/live.m3u8");
        // An address target should give ACTION_VIEW to the address with "?data=" and the value
        // added, so "p" with 42 ends in "/p?data=42". The value is also kept in "value".
        message.putString("#button.site|https://example.org/p", "42");
        deliver(message);

        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New episode", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch it now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Watch it now", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(2, n.actions.length);
        for (Notification.Action action : n.actions) {
            Intent target = shadowOf(action.actionIntent).getSavedIntent();
            if (action.title.toString().equals("PLAY")) {
                assertEquals(player.class.getName(), target.getComponent().getClassName());
                assertEquals("https://example.org/live.m3u8", target.getStringExtra("value"));
            } else {
                assertEquals("SITE", action.title.toString());
                assertEquals(Intent.ACTION_VIEW, target.getAction());
                assertEquals("https://example.org/p?data=42", target.getDataString());
                assertEquals("42", target.getStringExtra("value"));
            }
        }

        // The saved intent behind contentIntent is used to launch MainActivity. MainActivity
        // should then start player with the message's url.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(player.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/live.m3u8", started.getStringExtra("url"));
    }

    @Test
    public void newMessageAndSameTargetButtonsKeepTheirOwnValues() {
        Bundle first = notificationMessage("First", "https://example.org/first.m3u8");
        // Button "a" appears in both messages with different values. It should carry "one" from
        // the second message, not "old", and "b" should keep "two". So neither a repeated button
        // nor two buttons of one notification may share stale extras.
        first.putString("#button.a|x", "old");
        deliver(first);
        Bundle second = notificationMessage("Second", "https://example.org/second.m3u8");
        second.putString("#button.a|x", "one");
        second.putString("#button.b|y", "two");
        deliver(second);

        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        for (Notification.Action action : n.actions) {
            Intent target = shadowOf(action.actionIntent).getSavedIntent();
            assertEquals(action.title.toString().equals("A") ? "one" : "two", target.getStringExtra("value"));
        }
        // The tap intent's "notificationData" should come from the second message.
        assertTrue(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notificationData").contains("second.m3u8"));
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        // Only a data entry and no gcm.n. keys: no notification should be posted.
        Bundle message = new Bundle();
        message.putString("url", "https://example.org/live.m3u8");
        deliver(message);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
