/*
 * Parses a user search acknowledgement into User objects on a pool thread, then passes the list
 * and the original keyword to the callback on the main thread. Entries that fail to parse are left
 * out.
 */
package com.norbelor.sdk;

import android.os.AsyncTask;

import com.norbelor.sdk.model.User;
import com.koushikdutta.async.http.socketio.Acknowledge;

import java.util.ArrayList;

import org.json.JSONArray;

class SearchUserAck implements Acknowledge {

	final HolaService service;
	final HolaCallback.HolaCallbackSearchUser callback;
	/**
	 * Returned with the results so a caller with several searches in flight can tell which query
	 * each list answers.
	 */
	final String keyword;

	SearchUserAck(HolaService holaService, HolaCallback.HolaCallbackSearchUser callback, String keyword) {
		service = holaService;
		this.callback = callback;
		this.keyword = keyword;
	}

	@Override
	public void acknowledge(JSONArray jsonArray) {
		AsyncTask<Void, Void, Void> taskParseSearch = new AsyncTask<Void, Void, Void>() {

			public ArrayList<Object> itemsSearch = new ArrayList<Object>();

			@Override
			protected Void doInBackground(Void... arg0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						User user = User.instance(jsonArray.getJSONObject(i));
						itemsSearch.add(user);
					} catch (Exception e) {
						// skip entries that fail to parse
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				// With a null callback the parsed results are discarded.
				if (callback != null)
					callback.callback(itemsSearch, keyword);
			}
		};
		taskParseSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
