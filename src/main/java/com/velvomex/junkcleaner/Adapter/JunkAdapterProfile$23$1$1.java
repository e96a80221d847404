/*
 * Animator listener that completes the real-time video enabling flow when the 5-second progress
 * animation ends. It registers use of the feature and sends the result analytics event at most
 * once per adapter. It then switches the holder's banner, title, color and description to the
 * enabled state and hides the tap hint. After another 5 seconds it posts
 * JunkAdapterProfile$23$1$1$1 to save the completion flag.
 */
package com.velvomex.junkcleaner.Adapter;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.feature.FeatureManager;

class JunkAdapterProfile$23$1$1 implements Animator.AnimatorListener {
    final JunkAdapterProfile$23$1 this$2;

    JunkAdapterProfile$23$1$1(JunkAdapterProfile$23$1 this$2) {
        this.this$2 = this$2;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, this.this$2.this$1.this$0.mContext);
        // The sentRealTimeVideoAnalyticsResult flag lives on the adapter, so later runs on the
        // same adapter skip the event.
        if (!this.this$2.this$1.this$0.sentRealTimeVideoAnalyticsResult) {
            new FeatureAnalytics(this.this$2.this$1.this$0.mContext).sendAnalyticsRealTimeVideo("result");
            this.this$2.this$1.this$0.sentRealTimeVideoAnalyticsResult = true;
        }
        this.this$2.this$1.val$holder.bannerImage.setImageDrawable(this.this$2.this$1.this$0.mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
        this.this$2.this$1.val$holder.titleText.setText(R.string.realtime_junk_is_on);
        this.this$2.this$1.val$holder.titleText.setTextColor(Color.parseColor("#23c795"));
        this.this$2.this$1.val$holder.descriptionText.setText(R.string.realtime_enable_text);
        this.this$2.this$1.val$holder.tapToEnableText.setVisibility(View.GONE);

        new Handler().postDelayed(new JunkAdapterProfile$23$1$1$1(this), 5000);
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
