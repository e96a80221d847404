/* Small replacement for the FinestWebView library (not served): Builder.show(url) opens a WebView screen on the URL. */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void show(String url) {
            Intent intent = new Intent(context, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
