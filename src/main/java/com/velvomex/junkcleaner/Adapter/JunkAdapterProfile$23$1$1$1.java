/*
 * Runnable that uses PrefManager, on the outer adapter's context reached through the this$3 chain,
 * to record that the real-time junk video step is complete.
 */
package com.velvomex.junkcleaner.Adapter;

import com.velvomex.junkcleaner.Utility.PrefManager;

class JunkAdapterProfile$23$1$1$1 implements Runnable {
    final JunkAdapterProfile$23$1$1 this$3;

    JunkAdapterProfile$23$1$1$1(JunkAdapterProfile$23$1$1 junkAdapterProfile$23$1$1) {
        this.this$3 = junkAdapterProfile$23$1$1;
    }

    public void run() {
        PrefManager.getInstance(this.this$3.this$2.this$1.this$0.mContext).putBoolean("is_completed_real_time_junk_video", true);

    }
}
