/*
 * Plays one video full screen in a WebView pointed at the embed player, with JavaScript on and
 * autoplay allowed. The optional title, description and like/comment texts appear under it, and
 * any that are empty are hidden. A missing video id shows a toast and leaves at once. Leaving,
 * whether by back or by that failure, first reopens HomeContainer when a deep link opened this
 * screen. The WebView is paused, resumed and destroyed along with the activity.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Full-screen player of a feed video post: the YouTube player page of the video id in "param_url",
 * in a WebView, with the optional "param_title", "param_description" and "param_like_and_comment"
 * under it. Opened with "source" = "deeplink", back leads to the app's home screen.
 */
public class FeedFullScreenYoutube extends AppCompatActivity {

    private static final String PLAYER_URL = "https://www.youtube.com/embed/";

    private WebView mWebView;
    private boolean mFromDeepLink;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_youtube_screen);

        Intent intent = getIntent();
        // Only the exact value "deeplink" counts; a null or any other source leaves mFromDeepLink
        // false, so leave() simply finishes.
        mFromDeepLink = "deeplink".equals(intent.getStringExtra("source"));
        String videoId = intent.getStringExtra("param_url");
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(this, R.string.feed_video_unavailable, Toast.LENGTH_SHORT).show();
            // mWebView stays null on this path, which is why onPause, onResume and onDestroy each
            // check it before use.
            leave();
            return;
        }
        showText((TextView) findViewById(R.id.youtube_title), intent.getStringExtra("param_title"));
        showText((TextView) findViewById(R.id.youtube_description), intent.getStringExtra("param_description"));
        showText((TextView) findViewById(R.id.youtube_like_comment), intent.getStringExtra("param_like_and_comment"));

        mWebView = findViewById(R.id.youtube_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // This lets the autoplay=1 request start playback without a tap inside the page.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        // Uri.encode stops characters in the id from changing the path or query; for example, the
        // id abc123 loads PLAYER_URL + "abc123?autoplay=1&playsinline=1".
        mWebView.loadUrl(PLAYER_URL + Uri.encode(videoId) + "?autoplay=1&playsinline=1");
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        if (mFromDeepLink) {
            Intent home = new Intent(this, HomeContainer.class);
            // CLEAR_TOP reuses an existing HomeContainer and drops the activities above it, and
            // NEW_TASK lets the home screen start even when this activity runs in another task.
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
