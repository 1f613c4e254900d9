/*
 * Parses an acknowledgement's Items on a pool thread and, like the other Item acknowledgements,
 * adds unseen owners, recipients and comment owners to the service's owners map. The difference is
 * that each cache hit starts a nested AsyncTask. The nested task reads the cached User on the
 * pool, and the parse thread blocks on get() until that read is done. The replacement itself lands
 * later, on the main thread, before the parsed list is handed to the callback.
 */
package com.norbelor.sdk;

import android.os.AsyncTask;

import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.model.User;
import com.koushikdutta.async.http.socketio.Acknowledge;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Parses Items like ArrayAckB, but a cache hit is swapped in by a separate task, which is waited
 * for, instead of being assigned inline.
 */
class ArrayAckD implements Acknowledge {

	/**
	 * Holds the shared owners map and the context used to look up the current user's id.
	 */
	public final HolaService service;
	public final HolaCallback.HolaCallbackArray callback;

	ArrayAckD(HolaService holaService, HolaCallback.HolaCallbackArray callback) {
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

						// Items without an owner are dropped before any lookup.
						if (item.getOwner() == null) {
							continue;
						} else if (item.getOwner().get_id().equals(HolaService.with(service.context).user_id)) {
							item.getOwner().set_id(HolaService.with(service.context).user_id);
							// The current user gets subscription "both" and is kept out of the
							// owners map.
							item.getOwner().setSubscription("both");
						} else if (service.owners.containsKey(item.getOwner().get_id())) {
							// The lookup runs on the pool, and the swap happens in onPostExecute
							// on the main thread. Waiting for the lookup posts that swap before
							// the list is delivered.
							AsyncTask<User, Void, User> taskSetOwner = new AsyncTask<User, Void, User>() {

								@Override
								protected User doInBackground(User... owner) {
									User user;
									synchronized (this) {
										// The lookup by id happens here, off the main thread. A
										// null result is still passed to onPostExecute.
										user = service.owners.get(owner[0].get_id());
									}
									return user;
								}

								@Override
								protected void onPostExecute(User result) {
									// Runs on the main thread after this lookup, so the item's
									// owner changes only after the parse thread has moved on.
									item.setOwner(result);
								}
							};
							// get() blocks the parse thread. An interrupt or a failure in the
							// nested task throws, and the catch below drops the item.
							taskSetOwner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getOwner()).get();
						} else {
							service.owners.put(item.getOwner().get_id(), item.getOwner());
						}

						if (item.getTo() == null) {
							continue;
						} else if (item.getTo().get_id().equals(HolaService.with(service.context).user_id)) {
							// do nothing.
						} else if (service.owners.containsKey(item.getTo().get_id())) {
							// Same pattern for the recipient: a pool lookup, then a swap on the
							// main thread.
							AsyncTask<User, Void, User> taskSetTo = new AsyncTask<User, Void, User>() {

								@Override
								protected User doInBackground(User... owner) {
									User user;
									synchronized (this) {
										user = service.owners.get(owner[0].get_id());
									}
									return user;
								}

								@Override
								protected void onPostExecute(User result) {
									item.setTo(result);
								}
							};
							// Waits for the recipient lookup before the comments are handled.
							taskSetTo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getTo()).get();
						} else {
							service.owners.put(item.getTo().get_id(), item.getTo());
						}

						if (item.getComments() != null) {
							for (int j = 0; j < item.getComments().size(); j++) {
								if (service.owners.containsKey(item.getComments().get(j).getOwner().get_id())) {
									// Copies the index for the anonymous task, since the loop
									// variable j changes.
									final int k = j;
									AsyncTask<User, Void, User> taskComment = new AsyncTask<User, Void, User>() {

										@Override
										protected User doInBackground(User... owner) {
											User user;
											synchronized (this) {
												user = service.owners.get(owner[0].get_id());
											}
											return user;
										}

										@Override
										protected void onPostExecute(User result) {
											// Updates the comment at the copied index on the main
											// thread, after the parse loop has continued.
											item.getComments().get(k).setOwner(result);
										}
									};
									// One blocking nested task runs per cached comment owner, so a
									// long comment list means many sequential waits.
									taskComment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getComments().get(j).getOwner()).get();
								} else {
									service.owners.put(item.getComments().get(j).getOwner().get_id(),
											item.getComments().get(j).getOwner());
								}
							}
						}
						items.add(item);

					} catch (Exception e) {
						// The item is skipped on any exception, including failures from get().
						e.printStackTrace();

					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				// Runs on the main thread after the nested tasks have queued their swaps, then
				// delivers the list.
				if (callback != null)
					callback.callback(items);
			}

		};
		taskParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

}
