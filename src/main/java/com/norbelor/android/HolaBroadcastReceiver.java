/*
 * Handles Parse push events. Opening a status push while MainActivity reports the app running goes
 * straight to StatusDetailActivity with the status id. Other opens fall back to Parse's default
 * handling only when the app is not running. On receipt, a push with an alert is shown only if the
 * notification preference is on, and data that is not JSON also starts LocationIntentService. The
 * large icon is always the app logo.
 */
package com.norbelor.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.tools.LocationIntentService;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class HolaBroadcastReceiver extends ParsePushBroadcastReceiver {
    protected void onPushOpen(Context context, Intent intent) {
        try {
            // An intent without extras throws NullPointerException, which the last catch ignores,
            // so nothing opens. Bad JSON or a missing payload, type or status_id key goes to the
            // JSONException branch instead.
            JSONObject extras = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            JSONObject payload = extras.getJSONObject("payload");
            String type = payload.getString("type");
            if (type.equals("status")) {
                if (MainActivity.appRunning) {
                    Intent i = new Intent(context, StatusDetailActivity.class);
                    i.putExtra("post_id", payload.getString("status_id"));
                    // NEW_TASK is required because the activity is started from a receiver's
                    // context rather than from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    super.onPushOpen(context, intent);
                }
            } else {
                if (!MainActivity.appRunning) {
                    super.onPushOpen(context, intent);
                }
            }
        } catch (JSONException e) {
            if (!MainActivity.appRunning) {
                super.onPushOpen(context, intent);
            }
        } catch (NullPointerException e) {
        }
    }


    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo_nav);
    }

    protected void onPushReceive(Context context, Intent intent) {
        try {
            boolean receiveNoti = HolaSharePref.getPrefNotification(context);
            JSONObject extras = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            // a push without an alert starts the location service instead
            extras.getString("alert");
            if (receiveNoti)
                super.onPushReceive(context, intent);
        } catch (JSONException e) {
            context.startService(new Intent(context, LocationIntentService.class));
        }
    }
}
