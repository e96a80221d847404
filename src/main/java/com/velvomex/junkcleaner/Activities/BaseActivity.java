/*
 * Base activity that AccessActivity extends; its onCreate only forwards to AppCompatActivity.
 */
package com.velvomex.junkcleaner.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
