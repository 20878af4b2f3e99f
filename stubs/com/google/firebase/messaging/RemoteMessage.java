/*
 * Stand-in for Firebase (Google's hosted analytics and push services, which need the maker's
 * project keys): only what the app calls.
 */
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: who sent it, its data and, when it has one, its notification part. */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this(from, data, notificationBody == null ? null : new Notification(notificationBody));
    }

    /** A message whose notification part may have no body, as one with a title alone. */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Gives back the map it was built with, null included; the SDK's map is never null.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
