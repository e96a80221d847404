/*
 * Sends every tap on a locked feature card to the adapter's low-coin popup, so each locked branch
 * shares one small listener.
 */
package com.velvomex.junkcleaner.Adapter;

import android.view.View;

class LowCoinClickListener implements View.OnClickListener {
    VideoCompressionResultAdapter adapter;

    LowCoinClickListener(VideoCompressionResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.showLowCoinPopUp();

    }
}
