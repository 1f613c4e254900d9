/*
 * Signed-out entry screen with the action bar hidden; ButterKnife.inject binds both buttons to
 * onClick, which branches on the view id.
 */
package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.tools.BaseActivity;

/**
 * Signed-out home: log in (by email or Facebook) or sign up by email.
 */
public class GetStartActivity extends BaseActivity {

    @OnClick({R.id.login, R.id.signUp}) void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.signUp:
                // Resets the shared HolaRegister singleton before the sign-up screens start, so
                // they begin from cleared registration data.
                HolaRegister.getInstance().clear();
                startActivity(new Intent(this, ChooseGenderActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_start);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
    }

    @Override
    protected boolean slideTransition() {
        return false;
    }
}
