// Stand-in for Firebase Cloud Messaging: no messaging server is reached, so a topic subscription fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Always fails, unlike the library, which subscribes the app to the topic through the
        // messaging server.
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
