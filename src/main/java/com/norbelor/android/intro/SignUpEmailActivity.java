/*
 * Collects an email and password, stores them in the shared HolaRegister and sends every
 * registration field gathered by the earlier screens to HolaService.registerAccount.
 * holaRegisterCallback handles the reply: on "success" it opens the main screen, and otherwise it
 * shows the returned text as an alert. The isLoading flag keeps one request in flight at a time.
 * Backing out discards the registration and logs out of Facebook.
 */
package com.norbelor.android.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.norbelor.android.R;
import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.BaseActivity;

public class SignUpEmailActivity extends BaseActivity {

    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.password) EditText password;
    @InjectView(R.id._continue) TextView _continue;
    /**
     * The flag is set on a tap and cleared on a validation failure or an error reply. After
     * "success" it stays set, so further taps do nothing while the main screen opens.
     */
    private boolean isLoading = false;
    private String error_invalid_email;
    private String error_invalid_password;

    @OnClick(R.id._continue) void onClick(){
        if(!isLoading){
            isLoading = true;
            attemptSignUp();
        }
    }

    private HolaCallback.HolaCallbackString holaRegisterCallback = new HolaCallback.HolaCallbackString() {
        @Override
        public void callback(String result) {
            hideProgressDialog();
            if(result.equals("success")){
                // The register is emptied once the account exists, so its sign-up data is not
                // carried into a later registration.
                HolaRegister.getInstance().clear();
                Intent i = new Intent(SignUpEmailActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }else{
                isLoading = false;
                // The server's result text is shown as it is, so the user sees whatever reason it
                // gave.
                showAlert(result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_email);
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        addCallback(holaRegisterCallback);

        error_invalid_email = getString(R.string.error_invalid_email);
        error_invalid_password = getString(R.string.error_invalid_password);

        // An email already in the register, such as one taken from Facebook at login, is shown and
        // made non-focusable so the user cannot edit it.
        if(!TextUtils.isEmpty(HolaRegister.getInstance().getEmail())){
            email.setText(HolaRegister.getInstance().getEmail());
            email.setFocusable(false);
        }
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    public void attemptSignUp() {
        boolean isValid = false;

        // The password is checked only once the email passes, so at most one error is set per
        // attempt. For "a@b" with "1234", only the password error appears.
        if (!TextUtils.isEmpty(email.getText().toString()) && isEmailValid(email.getText().toString())) {
            if (!TextUtils.isEmpty(password.getText().toString()) && isPasswordValid(password.getText().toString())){
                isValid = true;
            }else{
                password.setError(error_invalid_password);
            }
        }else{
            email.setError(error_invalid_email);
        }

        if(isValid){
            showProgressDialog(R.string.registering, false);

            // The values are written to the register first and then read back from it, so the
            // request carries exactly what is now stored.
            HolaRegister.getInstance().setEmail(email.getText().toString());
            HolaRegister.getInstance().setPassword(password.getText().toString());
            HolaService.with(SignUpEmailActivity.this).registerAccount(HolaRegister.getInstance().getEmail(),
                    HolaRegister.getInstance().getPassword(),
                    HolaRegister.getInstance().getUsername(),
                    HolaRegister.getInstance().getFacebook_id(),
                    HolaRegister.getInstance().getFacebook_token(),
                    HolaRegister.getInstance().getSex(),null,null,holaRegisterCallback);
        }else{
            // Let the user retry after correcting the input
            isLoading = false;
        }

    }

    /**
     * Only the presence of "@" is checked, so "a@" passes.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    @Override
    public void onBackPressed() {
        HolaRegister.getInstance().clear();
        LoginManager.getInstance().logOut();
        super.onBackPressed();
    }
}
