/*
 * Shows the about layout with an up arrow and the about string as the toolbar title, and answers
 * true to BaseActivity's slideTransition query.
 */
package com.norbelor.android;

import android.os.Bundle;

import com.norbelor.sdk.tools.BaseActivity;

/**
 * Static about screen, opened from Settings.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbarTitle().setText(R.string.about);
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }
}
