package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.skyfishjy.library.RippleBackground;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;

public class StashFeedWhatsappBottomHint extends Activity {
    private RelativeLayout bottom_clicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stash_feed_whatsapp_bottom_hint);

        // Ripple background

        RippleBackground rippleBackground= findViewById(R.id.content1);
        rippleBackground.startRippleAnimation();

        bottom_clicker= findViewById(R.id.bottom_clicker);
        bottom_clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccessibilityAutomation.getSharedInstance() != null) {
                    AccessibilityAutomation.getSharedInstance().startWaFeeds();
                }
                StashFeedWhatsappBottomHint.this.finish();
            }
        });



    }
}
