/*
 * Signs a user in either with email and password or through Facebook, then opens the main screen.
 * The email path validates input locally, calls HolaService.loginAtUsername and handles the reply
 * in holaLoginCallback. The Facebook path starts in FBLogin, and getHolaLogin returns
 * holaLoginFBCallback, which handles the Facebook outcome. A Facebook user without an account is
 * sent into sign-up, with their Facebook id and email stored in HolaRegister. The logindone flag
 * lets only the first successful result open the main screen.
 */
package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.norbelor.android.R;
import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.FacebookActivity;

import org.json.JSONObject;

public class LoginActivity extends FacebookActivity {

    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.password) EditText password;
    @InjectView(R.id.loginWithFacebook) Button loginWithFacebook;

    @OnClick({R.id.login, R.id.loginWithFacebook}) void onClick(View v){
        switch (v.getId()){
            case R.id.login:
                attemptLoginWithId();
                break;
            case R.id.loginWithFacebook:
                FBLogin(this);
                break;
        }
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    /**
     * "success" opens the main screen, "Fail" means bad credentials, and any other value is shown
     * as a timeout. Once logindone is set, later results are ignored.
     */
    private HolaCallback.HolaCallbackString holaLoginCallback = new HolaCallback.HolaCallbackString() {
        @Override
        public void callback(final String result) {
            // The dialog is hidden before the logindone check, so it is dismissed even when a late
            // result is ignored.
            hideProgressDialog();
            if (!logindone) {
                if (result.equals("success")) {
                    logindone = true;
                    // NEW_TASK with CLEAR_TASK empties the back stack, so going back from the main
                    // screen does not return to login.
                    Intent i = new Intent(LoginActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    if (result.equals("Fail")) {
                        // isFinishing is checked so that no alert is shown for an activity that is
                        // already closing.
                        if (!isFinishing() )
                            showAlert("Invalid username or password");
                    } else {
                        if (!isFinishing())
                            showAlert("Connection Timeout");
                    }
                }
            }
        }
    };

    @Override
    public HolaCallback.HolaCallbackBooleanWithSession getHolaLogin() {
        return holaLoginFBCallback;
    }

    /**
     * loggedIn true opens the main screen. loggedIn false takes the current Facebook profile's id
     * and email into sign-up.
     */
    private HolaCallback.HolaCallbackBooleanWithSession holaLoginFBCallback = new HolaCallback.HolaCallbackBooleanWithSession() {
        @Override
        public void callback(boolean loggedIn, AccessToken session) {
            hideProgressDialog();
            if (!logindone) {
                if (loggedIn) {
                    logindone = true;
                    Intent i = new Intent(LoginActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    onBackPressed();
                } else {
                    // With no current profile this branch does nothing more, and the user stays on
                    // the login screen.
                    Profile profile = Profile.getCurrentProfile();

                    if (profile != null) {
                        HolaRegister.getInstance().setFacebook_id(profile.getId());

                        getGraphRequest(session, new HolaCallback.HolaCallbackObject() {
                            @Override
                            public void callback(Object object) {
                                JSONObject jo = (JSONObject) object;
                                try {
                                    // optString gives an empty string when the graph response has
                                    // no email. SignUpEmailActivity only prefills and locks its
                                    // email field when the stored email is non-empty.
                                    String email = jo.optString("email");

                                    HolaRegister.getInstance().setEmail(email);
                                    startActivity(new Intent(LoginActivity.this, ChooseGenderActivity.class));
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        addCallback(holaLoginCallback);
        addCallback(holaLoginFBCallback);

        // The messages are read once here, so attemptLoginWithId depends on onCreate having run.
        error_field_required = getString(R.string.error_field_required);
        error_invalid_password = getString(R.string.error_invalid_password);
    }

    private String error_field_required;
    private String error_invalid_password;

    /**
     * A password needs at least five characters: "abcd" fails and "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * This flag is set only on a successful login by either route and is never reset here. It
     * keeps both callbacks from acting twice.
     */
    private boolean logindone = false;

    public void attemptLoginWithId() {
        // Old errors are cleared first so that a corrected field no longer shows its previous
        // message.
        email.setError(null);
        password.setError(null);

        String user = email.getText().toString();
        String pswd = password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // An empty password passes this check and is sent as it is. Only a non-empty password
        // shorter than five characters is rejected.
        if (!TextUtils.isEmpty(pswd) && !isPasswordValid(pswd)) {
            password.setError(error_invalid_password);
            focusView = password;
            cancel = true;
        }

        // The email check runs last so that, when both fields are wrong, focus lands on the email
        // field. For example, an empty email with password "abc" sets both errors and focuses
        // email.
        if (TextUtils.isEmpty(user)) {
            email.setError(error_field_required);
            focusView = email;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgressDialog(R.string.loading, false);

            HolaService.with(LoginActivity.this).loginAtUsername(user, pswd, holaLoginCallback);
        }
    }
}
