package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.norbelor.android.R;
import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.tools.FacebookActivity;

import org.json.JSONObject;

/**
 * Signed-out home: log in, sign up by email, or continue with Facebook.
 */
public class GetStartActivity extends FacebookActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_start);
        getSupportActionBar().hide();
        addCallback(holaLoginFBCallback);

        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.signUp).setOnClickListener(this);
        findViewById(R.id.loginWithFacebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.signUp:
                HolaRegister.getInstance().clear();
                startActivity(new Intent(this, ChooseGenderActivity.class));
                break;
            case R.id.loginWithFacebook:
                FBLogin(this);
                break;
        }
    }

    @Override
    protected boolean slideTransition() {
        return false;
    }

    @Override
    public HolaCallback.HolaCallbackBooleanWithSession getHolaLogin() {
        return holaLoginFBCallback;
    }

    /**
     * As in LoginActivity: true opens the main screen, false starts sign-up with the Facebook
     * profile's id and email.
     */
    private HolaCallback.HolaCallbackBooleanWithSession holaLoginFBCallback = new HolaCallback.HolaCallbackBooleanWithSession() {
        @Override
        public void callback(boolean b, AccessToken session) {
            hideProgressDialog();
            if (b) {
                startActivity(new Intent(GetStartActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            } else {
                Profile profile = Profile.getCurrentProfile();
                if (profile != null) {
                    HolaRegister.getInstance().setFacebook_id(profile.getId());
                    getGraphRequest(session, new HolaCallback.HolaCallbackObject() {
                        @Override
                        public void callback(Object object) {
                            try {
                                HolaRegister.getInstance().setEmail(((JSONObject) object).optString("email"));
                                startActivity(new Intent(GetStartActivity.this, ChooseGenderActivity.class));
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }
    };
}
