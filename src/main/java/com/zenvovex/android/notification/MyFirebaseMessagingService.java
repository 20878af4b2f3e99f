/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. When a push carries
 * both an item_id data field and a notification part, the id is saved to shared preferences, the
 * matching item is removed from the saved history list, and a system notification is posted. That
 * notification opens MainAccueilActivity and can show an image downloaded from the optional
 * attachment URL. A link data field is stored in the same preferences, and a refreshed token is
 * kept in both MyProperties and preferences. The preferences handle is a static field that each
 * callback reassigns before using it.
 */
package com.zenvovex.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenvovex.android.MainAccueilActivity;
import com.zenvovex.android.R;
import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String ID_FROM_NOTIFICATION = "item_id";
    public static final String LINK = "linkToOpen";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so every instance shares it; each callback reloads it before use rather than relying
     * on an earlier call having set it.
     */
    private static SharedPreferences mPrefs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        mPrefs = getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, Context.MODE_PRIVATE);

        String idFromNotification = remoteMessage.getData().get(ID_FROM_NOTIFICATION);
        String attachment = remoteMessage.getData().get("attachment");

        // Both checks are needed because the id drives the history update and the notification
        // text comes from the notification part, so a data-only message carrying item_id neither
        // changes the history nor shows anything.
        if (idFromNotification != null && remoteMessage.getNotification() != null) {

            mPrefs.edit().putString(ID_FROM_NOTIFICATION, idFromNotification).apply();

            ArrayList<Item> items = Utils.loadRSSItemsSaved(MainAccueilActivity.HISTORIQUE, mPrefs);
            // A non-numeric item_id throws NumberFormatException here, after the id has already
            // been saved and before any notification is posted.
            long idLong = Long.parseLong(idFromNotification);

            // Only the first item whose id equals the pushed id is removed, and the history is
            // rewritten only when such an item is found; with no match, the saved list stays
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                items.stream()
                        .filter(item1 -> item1.getId().longValue() == idLong)
                        .findFirst()
                        .ifPresent(item -> {
                            items.remove(item);
                            Utils.saveData(items, MainAccueilActivity.HISTORIQUE, mPrefs); // Sauvegarde sans l'item supprimé
                        });
            } else {
                // Below API 24 streams are unavailable, so this loop does the same work; the break
                // after the removal matters because continuing a for-each over a list that was
                // just modified could throw ConcurrentModificationException.
                for (Item item : items) {
                    if (item.getId().longValue() == idLong) {
                        items.remove(item);
                        Utils.saveData(items, MainAccueilActivity.HISTORIQUE, mPrefs);
                        break; // On sort de la boucle une fois l'élément trouvé et supprimé
                    }
                }
            }

            sendNotification(remoteMessage.getNotification().getBody(), attachment);
        }

        // The link is stored whether or not item_id is present, but only for messages that have a
        // notification part.
        if (remoteMessage.getData().get("link") != null && remoteMessage.getNotification() != null) {
            mPrefs.edit().putString(LINK, remoteMessage.getData().get("link")).apply();
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    // Create and show a simple notification containing the received Cloud Messaging message
    private void sendNotification(String messageBody, String attachment) {

        Intent intent = new Intent(this, MainAccueilActivity.class);
        // CLEAR_TOP brings an existing MainAccueilActivity to the front and finishes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("ACTION_EXPECTED_BY_MAIN_ACCUEIL_ACTIVITY");

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Utils supplies the channel id passed to the builder; on Android 8 and later a
        // notification is only shown if it belongs to a channel.
        String channelId = Utils.createNotificationChannel(this);

        String titre = "🚨 Alert info " + "angola";

        // Uses the current country's toString when MyProperties has one; otherwise the fixed
        // default title set above stays.
        if (MyProperties.getInstance().getCurrentCountry() != null) {
            titre = "🚨 Alert info " + MyProperties.getInstance().getCurrentCountry().toString();
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(notificationSound);

        PendingIntent pendingIntent;
        // Android 12 (API 31) and later require every PendingIntent to declare its mutability.
        // Earlier versions use UPDATE_CURRENT, so the shared request code 0 reuses one
        // PendingIntent whose extras are refreshed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(titre);

        if (attachment != null) {
            // ON envoit une notification avec une image
            try {
                // The image is fetched synchronously on this thread. A null bitmap from a failed
                // download is passed on unchanged. A non-HTTP URL makes the cast inside
                // getBitmapFromURL fail, and the catch below handles that, so the notification is
                // still posted, only without an image.
                Bitmap figure = getBitmapFromURL(attachment);
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigLargeIcon(figure)
                        .bigPicture(figure);

                notificationBuilder.setStyle(pictureStyle);
                notificationBuilder.setLargeIcon(figure);

            } catch (Exception exp) {
                Log.e("ATTACHMENT", exp.getMessage(), exp);
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // The body's hash is the notification id, so only a message with the same body (or
            // with none) replaces an earlier one.
            notificationManager.notify(Objects.hashCode(messageBody), notificationBuilder.build());
        }
    }

    /**
     * Returns null on any IOException; the stream is closed and the connection released.
     */
    public Bitmap getBitmapFromURL(String strURL) {

        // Exceptions other than IOException, such as the ClassCastException for a non-HTTP URL,
        // propagate to the caller. BitmapFactory.decodeStream itself returns null when the bytes
        // are not a decodable image.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // The token is kept both in memory through MyProperties and in preferences under
        // MainAccueilActivity.TOKEN, so the stored copy persists across app restarts.
        MyProperties.getInstance().setToken(refreshedToken);

        mPrefs = getSharedPreferences(Utils.FILE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        mPrefs.edit().putString(MainAccueilActivity.TOKEN, refreshedToken).apply();

    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "Service Created");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "Service Destroyed...");

    }
}
