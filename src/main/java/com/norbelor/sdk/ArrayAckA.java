/*
 * Turns the JSON array from a socket.io acknowledgement into User objects on a pool thread, then
 * hands the list to the callback on the main thread. An entry that fails to parse is dropped, so
 * the list can be shorter than the array. An empty array still delivers an empty list.
 */
package com.norbelor.sdk;

import android.os.AsyncTask;

import com.norbelor.sdk.model.User;
import com.koushikdutta.async.http.socketio.Acknowledge;

import java.util.ArrayList;

import org.json.JSONArray;

class ArrayAckA implements Acknowledge {

	final HolaService service;
	final HolaCallback.HolaCallbackArray callback;

	ArrayAckA(HolaService holaService, HolaCallback.HolaCallbackArray callback) {
		service = holaService;
		this.callback = callback;
	}

	@Override
	public void acknowledge(JSONArray jsonArray) {
		AsyncTask<Void, Void, Void> taskParse = new AsyncTask<Void, Void, Void>() {
			public ArrayList<Object> items = new ArrayList<Object>();

			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						User user = User.instance(jsonArray.getJSONObject(i));
						items.add(user);

					} catch (Exception e) {
						// skip entries that fail to parse
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				if (callback != null) {
					callback.callback(items);
				}
			}
		};
		// The thread pool lets several acknowledgements parse at the same time.
		taskParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
