/*
 * Stand-in for Firebase (Google's hosted analytics and push services, which need the maker's
 * project keys): only what the app calls.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the topic, unlike the SDK, which subscribes through Firebase.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
