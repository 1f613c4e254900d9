/*
 * Greets the user by the username stored in the shared HolaRegister singleton and, on the gotit
 * tap, moves on to email sign-up. It relies on SignUpUsernameActivity having stored that username
 * first.
 */
package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.tools.BaseActivity;

public class AnonymousIntroActivity extends BaseActivity {

    @InjectView(R.id.name) TextView name;

    @OnClick(R.id.gotit) void onClick(){
        startActivity(new Intent(this, SignUpEmailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_intro);
        // This must follow setContentView, because injection looks the views up in the layout just
        // set.
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        name.setText(getString(R.string.hey) + " " + HolaRegister.getInstance().getUsername());
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }
}
