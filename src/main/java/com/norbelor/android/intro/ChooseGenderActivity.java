/*
 * Lets the user pick a gender during sign-up and records it in the shared HolaRegister singleton
 * before moving on to the username step. Tapping a choice dims the other option and reveals the
 * gotit button, and gotit only proceeds once a choice has been made. Going back discards the whole
 * registration and logs out of Facebook.
 */
package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.norbelor.android.R;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.tools.BaseActivity;

public class ChooseGenderActivity extends BaseActivity {

    @InjectView(R.id.male) LinearLayout male;
    @InjectView(R.id.female) LinearLayout female;
    @InjectView(R.id.gotit) Button gotit;
    boolean isSelect = false;
    /**
     * This is a placeholder until a choice is made. Only "M" or "F" ever reach HolaRegister,
     * because gotit ignores taps while isSelect is false.
     */
    private String sex = "n";

    @OnClick({R.id.gotit, R.id.female, R.id.male}) void onClick(View v){
        switch (v.getId()){
            case R.id.female:
                sex = "F";
                isSelect = true;
                female.setAlpha(1.0f);
                male.setAlpha(0.4f);
                gotit.setVisibility(View.VISIBLE);
                break;
            case R.id.male:
                sex = "M";
                isSelect = true;
                male.setAlpha(1.0f);
                female.setAlpha(0.4f);
                gotit.setVisibility(View.VISIBLE);
                break;
            case R.id.gotit:
                if(isSelect) {
                    HolaRegister.getInstance().setSex(sex);
                    startActivity(new Intent(ChooseGenderActivity.this, SignUpUsernameActivity.class));
                    // finish removes this screen from the back stack, so going back from the
                    // username step does not return here.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_gender);
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        // Both options start dimmed and the button starts hidden, so the screen opens with no
        // visible selection.
        gotit.setVisibility(View.GONE);
        male.setAlpha(0.4f);
        female.setAlpha(0.4f);
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Clearing the register before leaving discards any Facebook id and email collected at
        // login.
        HolaRegister.getInstance().clear();
        LoginManager.getInstance().logOut();
        super.onBackPressed();
    }
}
