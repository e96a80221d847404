/*
 * Click listener that forwards every tap to the outer adapter's showLowCoinPopUp.
 */
package com.velvomex.junkcleaner.Adapter;

import android.view.View;

class JunkAdapterProfile$12 implements View.OnClickListener {
    JunkAdapterProfile this$0;

    public void onClick(View view) {
        this.this$0.showLowCoinPopUp();
    }
}
