/*
 * Declares an AsyncTask that takes no inputs, reports String progress and returns null from
 * doInBackground.
 */
package com.velvomex.junkcleaner;

import android.os.AsyncTask;

class ScanTask extends AsyncTask<Void,String,Void>{

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
