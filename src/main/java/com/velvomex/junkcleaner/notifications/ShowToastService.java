/*
 * Shows a long toast for every intent it handles; the worker thread only posts the toast to a
 * Handler created in onCreate.
 */
package com.velvomex.junkcleaner.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

public class ShowToastService extends IntentService{

    Handler handler;

    public ShowToastService() {
        super(ShowToastService.class.getName());
    }

    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this Handler is bound to the main looper, and
        // toasts posted through it appear on the UI thread rather than on the worker thread.
        handler = new Handler();
    }

    protected void onHandleIntent(Intent intent) {
       handler.post(new Runnable() {
           @Override
           public void run() {
               Toast.makeText(ShowToastService.this, "Scanning Whatsapp Images!!!", Toast.LENGTH_LONG).show();
           }
       });
    }
}
