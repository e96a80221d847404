/*
 * Passes each new Firebase Cloud Messaging registration token to the base class, then writes it to
 * the debug log under the tag "global".
 */
package com.velvomex.junkcleaner.notifications.global;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseInstanceService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("global", token);
    }
}
