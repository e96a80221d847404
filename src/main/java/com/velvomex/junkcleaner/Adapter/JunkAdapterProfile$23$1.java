/*
 * Runnable, posted on the progress bar, that animates the bar's progress property from 0 to 100
 * over 5000 ms and attaches JunkAdapterProfile$23$1$1 to react when the run ends.
 */
package com.velvomex.junkcleaner.Adapter;

import android.animation.ObjectAnimator;

class JunkAdapterProfile$23$1 implements Runnable {
    final JunkAdapterProfile$23 this$1;

    JunkAdapterProfile$23$1(JunkAdapterProfile$23 this$1) {
        this.this$1 = this$1;
    }

    public void run() {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this.this$1.val$holder.progressBar, "progress", new int[]{0, 100});
        progressAnimator.setDuration(5000);
        progressAnimator.start();
        progressAnimator.addListener(new JunkAdapterProfile$23$1$1(this));
    }
}
