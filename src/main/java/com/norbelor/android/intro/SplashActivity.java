package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;

import com.norbelor.android.R;
import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.BaseActivity;

/**
 * Launcher. Opens the main tabs when a user is stored, otherwise the get-started screen, each in a
 * cleared task.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        Class<?> next = HolaService.with(this).hasUser() ? MainActivity.class : GetStartActivity.class;
        startActivity(new Intent(this, next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected boolean slideTransition() {
        return false;
    }
}
