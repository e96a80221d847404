/*
 * Displays the privacy policy string resource rendered as HTML, under a toolbar whose up arrow
 * closes the screen, and logs the screen view.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The privacy policy as static text, opened from the profile and settings rows.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_screen);

        Toolbar toolbar = findViewById(R.id.privacy_toolbar);
        toolbar.setTitle(R.string.privacy_policy_title);
        setSupportActionBar(toolbar);
        // The support action bar can be null, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView text = findViewById(R.id.privacy_text);
        // Html.fromHtml turns the resource markup into styled text, and LinkMovementMethod makes
        // the links inside it tappable.
        text.setText(Html.fromHtml(getString(R.string.privacy_policy_text)));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        new AnalyticsHandler().logGAScreen("privacy_policy");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes, returning to whichever screen opened this one.
        finish();
        return true;
    }
}
