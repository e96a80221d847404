/*
 * Click listener for the real-time video card that starts the turning-on sequence. The first tap
 * clears the adapter's realTimeVideoTapEnabled flag, so later taps do nothing until something else
 * sets the flag again.
 */
package com.velvomex.junkcleaner.Adapter;

import android.graphics.Color;
import android.view.View;

import com.velvomex.junkcleaner.R;

class JunkAdapterProfile$23 implements View.OnClickListener {
    final JunkAdapterProfile this$0;
    final JunkAdapterProfile.JunkRealTimeVideoHolder val$holder;

    JunkAdapterProfile$23(JunkAdapterProfile this$0, JunkAdapterProfile.JunkRealTimeVideoHolder junkRealTimeVideoHolder) {
        this.this$0 = this$0;
        this.val$holder = junkRealTimeVideoHolder;
    }

    public void onClick(View v) {
        if (this.this$0.realTimeVideoTapEnabled) {
            this.this$0.realTimeVideoTapEnabled = false;
            this.val$holder.titleText.setText(R.string.turning_on);
            this.val$holder.titleText.setTextColor(Color.parseColor("#23c795"));
            this.val$holder.descriptionText.setText(this.this$0.mContext.getString(R.string.realtime_turning_on_text));
            this.val$holder.bannerImage.setImageDrawable(this.this$0.mContext.getResources().getDrawable(R.drawable.realtime_turning_on));

            // Posting through the progress bar queues the animation on that view's message queue
            // instead of starting it inside the click.
            this.val$holder.progressBar.post(new JunkAdapterProfile$23$1(this));
        }
    }
}
