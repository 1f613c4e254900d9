package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Graph request: "me" answers the token's account with its id,
 * name and e-mail (system properties facebook.name and facebook.email).
 */
public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Answers on the main looper.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> me = new HashMap<>();
                me.put("id", token.getUserId());
                me.put("name", System.getProperty("facebook.name", "Test User"));
                me.put("email", System.getProperty("facebook.email", "test.user@example.com"));
                callback.onCompleted(new JSONObject(me));
            }
        });
    }
}
