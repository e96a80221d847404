/*
 * Opens the page named by the URL extra in an in-app WebView with JavaScript and DOM storage
 * enabled, and finishes at once when the extra is empty. Its WebViewClient keeps navigation inside
 * the view, shows a progress bar while a page loads, and uses the page title as the screen title
 * when loading ends. When the activity is recreated, the saved WebView history is restored instead
 * of reloading the URL. Back steps through that history before the activity closes.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * In-app browser for feed links: opens the "url" extra in a WebView, keeps following links inside
 * it, and walks back through its history before closing.
 */
public class FullWebView extends AppCompatActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_web_view_screen);
        mWebView = findViewById(R.id.full_web_view);
        mProgressBar = findViewById(R.id.full_web_progress);

        String url = getIntent().getStringExtra(Constants.URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient makes clicked links load in this view instead of being handed to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                setTitle(view.getTitle());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and only moves the bar; showing and hiding it is
                // left to the WebViewClient callbacks above.
                mProgressBar.setProgress(newProgress);
            }
        });
        // restoreState returns null when the bundle holds no WebView state, so both a first start
        // and a failed restore load the extra's URL.
        if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            // Saving the history here is what lets onCreate restore it after a rotation or a
            // process restart.
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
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
