/*
 * Forwards two notification actions to the accessibility automation's shared instance: one enables
 * its bubble and the other asks it to refresh. When no instance exists, the broadcast is dropped.
 */
package com.velvomex.junkcleaner.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * The incoming intent's action must match these exact strings.
     */
    public static final String ACTION_ENABLE_WHATSAPP_BUBBLE = "com.satsh.junkcleaner.action.ENABLE_WHATSAPP_BUBBLE";
    public static final String ACTION_REFRESH_WHATSAPP = "com.satsh.junkcleaner.action.REFRESH_WHATSAPP";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ENABLE_WHATSAPP_BUBBLE.equals(intent.getAction())) {
            if(AccessibilityAutomation.getSharedInstance() != null)
                AccessibilityAutomation.getSharedInstance().setEnableWhatsAppBubble(true);
        }else if (ACTION_REFRESH_WHATSAPP.equals(intent.getAction())) {
            if(AccessibilityAutomation.getSharedInstance() != null)
                AccessibilityAutomation.getSharedInstance().refreshWhatsApp(true);
        }
    }
}
