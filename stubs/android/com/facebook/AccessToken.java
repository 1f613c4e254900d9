package com.facebook;

import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's access token: the token of the stand-in's account, "fbtoken-"
 * followed by the account id.
 */
public final class AccessToken {

    private static AccessToken current;

    private final String userId;
    private final long expires;

    public AccessToken(String userId, long expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Sets the current token and its profile, or with null clears both; kept across restarts.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
        Profile.current = token == null ? null : new Profile(token.userId);
        SharedPreferences.Editor editor = FacebookSdk.prefs.edit().clear();
        if (token != null) {
            editor.putString("id", token.userId).putLong("expires", token.expires);
        }
        editor.apply();
    }

    public String getToken() {
        return "fbtoken-" + userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
