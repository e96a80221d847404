/*
 * Click listener that opens the adapter's generic low-coin dialog through
 * adapter.showLowCoinPopUp.
 */
package com.velvomex.junkcleaner.Adapter;

import android.view.View;

class LowCoinPopUpListener implements View.OnClickListener {

    JunkVideoResultAdapter adapter;

    LowCoinPopUpListener() {

    }

    @Override
    public void onClick(View v) {
        adapter.showLowCoinPopUp();
    }
}
