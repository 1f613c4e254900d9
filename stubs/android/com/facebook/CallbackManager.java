package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's activity-result router. The stand-in opens no login screen, so
 * no result comes back through here: LoginManager answers on the main looper.
 */
public final class CallbackManager {

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
