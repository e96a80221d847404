/*
 * Click listener that opens the adapter's low-coin dialog; adapter must be assigned first.
 */
package com.velvomex.junkcleaner.Adapter;

import android.view.View;

class LowCoinPopUpClickListener implements View.OnClickListener {

    ImageCompressionResultAdapter adapter;

    @Override
    public void onClick(View v) {
        adapter.showLowCoinPopUp();
    }
}
