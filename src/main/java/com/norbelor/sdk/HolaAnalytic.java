package com.norbelor.sdk;

import android.content.Context;
import android.util.Log;

import com.norbelor.sdk.model.User;

import org.json.JSONObject;

/**
 * Records usage events with the id of the signed-in user. No analytics server is contacted: each
 * event is written to the log as it happens. Callable from any thread.
 */
public class HolaAnalytic {

    private static final String TAG = "HolaAnalytic";
    private static final HolaAnalytic instance = new HolaAnalytic();

    private String userId = "";

    public static HolaAnalytic with(Context context) {
        return instance;
    }

    public void sendEvent(String name) {
        Log.i(TAG, userId + " " + name);
    }

    public void sendEvent(String name, JSONObject properties) {
        Log.i(TAG, userId + " " + name + " " + properties);
    }

    public void trackIncreasePostCount() {
        Log.i(TAG, userId + " post_count +1");
    }

    public void setUserId(User user) {
        userId = user.get_id();
    }

    /**
     * Nothing is buffered: events are logged when they are sent.
     */
    public void flush() {
    }
}
