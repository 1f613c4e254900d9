package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login: with no login screen it signs in the stand-in's own
 * account (system property facebook.id) for 60 days.
 */
public final class LoginManager {

    private static final long VALIDITY = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The last registered callback receives the next login.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Signs in and hands the result to the registered callback on the main looper.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken(System.getProperty("facebook.id", "1000000001"),
                        System.currentTimeMillis() + VALIDITY);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
