/*
 * Builds Item objects from an acknowledgement's JSON array on a pool thread and passes them to the
 * callback on the main thread. Owner, recipient and comment-owner Users are deduplicated through
 * the service's shared owners map. A known id is replaced by the cached object, and an unknown id
 * is stored for later. The current user's own entries stay out of that map.
 */
package com.norbelor.sdk;

import android.os.AsyncTask;

import com.norbelor.sdk.model.Item;
import com.koushikdutta.async.http.socketio.Acknowledge;

import java.util.ArrayList;

import org.json.JSONArray;

class ArrayAckC implements Acknowledge {

	public final HolaService service;
	public final HolaCallback.HolaCallbackArray callback;

	ArrayAckC(HolaService holaService, HolaCallback.HolaCallbackArray callback) {
		service = holaService;
		this.callback = callback;
	}

	@Override
	public void acknowledge(JSONArray jsonArray) {

		AsyncTask<Void, Void, Void> taskParse = new AsyncTask<Void, Void, Void>() {
			ArrayList<Object> items = new ArrayList<Object>();

			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// share one User object per id across items
						Item item = Item.instance(jsonArray.getJSONObject(i));

						if (item.getOwner() == null) {
							// Items without an owner are skipped before any caching and are not
							// delivered.
							continue;
						} else if (item.getOwner().get_id().equals(HolaService.with(service.context).user_id)) {
							// For the current user the id is set again and the subscription is
							// forced to "both". The map is left untouched.
							item.getOwner().set_id(HolaService.with(service.context).user_id);
							item.getOwner().setSubscription("both");
						} else if (service.owners.containsKey(item.getOwner().get_id())) {
							// Replacing with the cached User means every item for that id shares
							// one object.
							item.setOwner(service.owners.get(item.getOwner().get_id()));
						} else {
							service.owners.put(item.getOwner().get_id(), item.getOwner());
						}

						if (item.getTo() == null) {
							// A missing recipient drops the item, although its owner may already
							// be in the cache.
							continue;
						} else if (item.getTo().get_id().equals(HolaService.with(service.context).user_id)) {
							// do nothing.
						} else if (service.owners.containsKey(item.getTo().get_id())) {
							item.setTo(service.owners.get(item.getTo().get_id()));
						} else {
							service.owners.put(item.getTo().get_id(), item.getTo());
						}

						if (item.getComments() != null) {
							for (int j = 0; j < item.getComments().size(); j++) {
								if (service.owners.containsKey(item.getComments().get(j).getOwner().get_id())) {
									// Comment owners go through the same cache, so one user in
									// many comments is one object.
									item.getComments().get(j).setOwner(service.owners.get(item.getComments().get(j).getOwner().get_id()));
								} else {
									service.owners.put(item.getComments().get(j).getOwner().get_id(),
											item.getComments().get(j).getOwner());
								}
							}
						}
						items.add(item);

					} catch (Exception e) {
						// A failure anywhere in this entry, such as a null comment owner, drops
						// only that item.
						e.printStackTrace();

					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				// Delivered on the main thread. A null callback discards the result.
				if (callback != null)
					callback.callback(items);
			}

		};
		taskParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

}
