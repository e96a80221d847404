/*
 * Declares an empty screen that adds nothing to BaseActivity.
 */
package com.velvomex.junkcleaner.Activities;

public  class HomeScreen extends BaseActivity {

}
