package com.norbelor.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaRegister;
import com.norbelor.sdk.HolaService;
import com.norbelor.service.R;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Base of the screens that sign in to Facebook: logs in and out, and reads the account's Graph
 * profile.
 */
public abstract class FacebookActivity extends BaseActivity {

    private CallbackManager callbackManager;

    /**
     * Receives the Hola login that follows a Facebook login; may be null.
     */
    public abstract HolaCallback.HolaCallbackBooleanWithSession getHolaLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Signs in to Facebook, keeps the token for sign-up, then logs in to Hola with it unless a
     * user is signed in already.
     */
    public void FBLogin(Activity activity) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                HolaRegister.getInstance().setFacebook_token(token.getToken());
                HolaCallback.HolaCallbackBooleanWithSession holaLogin = getHolaLogin();
                if (HolaService.with(FacebookActivity.this).hasUser()) {
                    // Signed in already: only the Facebook login is handed on, for the screen to link.
                    if (holaLogin != null) {
                        holaLogin.callback(true, token);
                    }
                    return;
                }
                if (holaLogin != null) {
                    showProgressDialog(R.string.loading, false);
                }
                HolaService.with(FacebookActivity.this).loginAtFaceBook(token, holaLogin);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * Signs out of Facebook at once and unlinks the account from the Hola user.
     */
    public void FBOut() {
        LoginManager.getInstance().logOut();
        HolaService.with(this).disconnectFB(null);
    }

    /**
     * Delivers the account's id, name and email as a JSONObject on the UI thread.
     */
    public void getGraphRequest(AccessToken token, final HolaCallback.HolaCallbackObject callback) {
        GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object) {
                callback.callback(object);
            }
        }).executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
