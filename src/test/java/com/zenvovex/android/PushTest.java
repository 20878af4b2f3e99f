/*
 * Drives the push-message service under Robolectric and checks its side effects: what it writes to
 * shared preferences, how it trims the reading history, and which notifications reach the shadowed
 * NotificationManager. Each test builds a fresh service and calls its callbacks directly.
 * notifications() reads the shadow's record so tests can count and inspect what was posted.
 */
package com.zenvovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.notification.MyFirebaseMessagingService;
import com.zenvovex.android.utils.Utils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushTest extends AppTest {

    /**
     * Reads every notification the shadow manager has recorded during this test, letting
     * assertions inspect the title and text extras or just count posts.
     */
    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void alertIsStoredDroppedFromHistoryAndPosted() throws Exception {
        Item[] items = backendItems("angola");
        // History is seeded with two items. Afterwards only items[0] is expected to remain, so the
        // alert for item_id 103 must remove items[5] while leaving the other entry untouched.
        Utils.saveData(new ArrayList<>(Arrays.asList(items[0], items[5])), "Historique", prefs());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("item_id", "103");
        data.put("link", "http://links.example/alert");
        // The third argument is the notification body; the assertions below show it becomes the
        // posted text while the title is supplied by the service.
        service.onMessageReceived(new RemoteMessage("/topics/angola", data, "Le petrole angolais attire"));

        // The pushed id and link are persisted under the keys item_id and linkToOpen, so they are
        // available after the message callback returns.
        assertEquals("103", prefs().getString("item_id", null));
        assertEquals("http://links.example/alert", prefs().getString("linkToOpen", null));
        assertEquals(Arrays.asList(items[0]), Utils.loadRSSItemsSaved("Historique", prefs()));
        Notification notification = notifications().get(0);
        assertEquals("🚨 Alert info 🇸🇳 Sénégal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Le petrole angolais attire", notification.extras.getString(Notification.EXTRA_TEXT));
        // A second message whose notification body is null must still post, raising the count to
        // two rather than throwing.
        service.onMessageReceived(new RemoteMessage("/topics/angola", data, new RemoteMessage.Notification(null)));
        assertEquals(2, notifications().size());
    }

    @Test
    public void nonNumericIdPostsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("item_id", "abc");
        try {
            // "abc" cannot be parsed as a number, so the service throws NumberFormatException.
            // fail() catches a normal return, and the catch block checks that nothing was posted
            // before the throw.
            service.onMessageReceived(new RemoteMessage("/topics/angola", data, "Alerte"));
            fail();
        } catch (NumberFormatException expected) {
            assertTrue(notifications().isEmpty());
        }
    }

    @Test
    public void newTokenIsKept() {
        // The token has to land both in the in-memory singleton and in preferences under "token".
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        assertEquals("token-42", MyProperties.getInstance().getToken());
        assertEquals("token-42", prefs().getString("token", null));
    }
}
