// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a message is
// delivered by calling onMessageReceived, or by starting the service with an intent whose string
// extras are the data map (extra "from" is the sender).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<String, String>();
            for (String key : extras.keySet())
                if (!key.equals("from") && extras.getString(key) != null)
                    data.put(key, extras.getString(key));
            onMessageReceived(new RemoteMessage(extras.getString("from"), data, null));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
