package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's start-up: keeps the signed-in account of the stand-in across
 * restarts, as the SDK keeps its access token.
 */
public final class FacebookSdk {

    static SharedPreferences prefs;

    /**
     * Restores the account signed in before, if any. Call once, before any login.
     */
    public static void sdkInitialize(Context context) {
        prefs = context.getSharedPreferences("facebook", Context.MODE_PRIVATE);
        if (prefs.contains("id")) {
            AccessToken.setCurrentAccessToken(new AccessToken(prefs.getString("id", null), prefs.getLong("expires", 0)));
        }
    }
}
