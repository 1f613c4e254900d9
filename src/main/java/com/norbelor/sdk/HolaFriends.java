/*
 * Keeps the app's friend state as a process-wide singleton: confirmed friends, incoming requests,
 * users this account has added, and suggestions. On creation it restores the saved friend list. It
 * reloads from the server when the saved total doesn't match, and sets isReady once either path is
 * done. addFriend and unFriend call the server through HolaService and then update the local maps
 * and the saved list. loadAllFriends rebuilds all the maps off the main thread and swaps them in
 * on it.
 */
package com.norbelor.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norbelor.sdk.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HolaFriends {
	
	/**
	 * Refilled by loadSuggestFriend. The getter returns this live list itself.
	 */
	private ArrayList<User> suggestFriend;
	/**
	 * The friend list that gets saved to preferences. It can include outgoing requests added by
	 * addFriend.
	 */
	ArrayList<User> allFriend;
	HashMap<String, User> mapFriend;
	/**
	 * Ids this account has requested or befriended. It is kept across full reloads and used to
	 * hide suggestions.
	 */
	HashMap<String, User> mapAddFriend;
	/**
	 * Incoming requests: users whose subscription is "from".
	 */
	HashMap<String, User> mapRequestFriend;
	
	private static HolaFriends instance;
	Context context;
	boolean isReady;
	/**
	 * Loading starts right away, so the maps stay empty until isReady is true.
	 */
	private HolaFriends(Context context) {
		
		this.context = context;
		isReady = false;
		allFriend = new ArrayList<User>();
		suggestFriend = new ArrayList<User>();
		mapFriend = new HashMap<>();
		mapAddFriend = new HashMap<String, User>();
		mapRequestFriend = new HashMap<String, User>();
		
		// restore cached friends, then refresh from the server if the cached count is stale
		AsyncTask<Void, Void, Void> taskLoadAllFriends = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				// Reads the saved list off the main thread. The maps are filled only later, on the
				// main thread.
				allFriend = HolaSharePref.getPrefAllFriends(context);
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				// A mismatch with the saved total, for example 12 saved users against a total of
				// 13, means the cache is stale. In that case a full reload runs and ReadyCallback
				// sets isReady when it ends.
				if (allFriend.size() != HolaSharePref.getPrefTotalFriends(context)) {
					loadAllFriends(new ReadyCallback(HolaFriends.this));
				} else {
					// With a matching cache, only mapFriend is rebuilt. Request and added maps
					// stay empty until a server load.
					for (int i = 0; i < allFriend.size(); i++) {
						mapFriend.put(allFriend.get(i).get_id(), allFriend.get(i));
					}
					isReady = true;
				}

			}
		};
		taskLoadAllFriends.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Only the first call's context is kept. Later calls return that same instance whatever
	 * context they pass.
	 */
	public static HolaFriends with(Context context) {
		// guard lazy creation of the shared instance
		synchronized (HolaFriends.class) {
			if (instance == null) {
				instance = new HolaFriends(context);
			}
	    	return instance;
		}
	}

	public User getFriend(String user_id) {
		return mapFriend.get(user_id);
	}
	public ArrayList<User> getAllFriend() {
		return new ArrayList<>(mapFriend.values());
	}
	public ArrayList<User> getSuggestFriend() {
		return suggestFriend;
	}
	public ArrayList<User> getRequestFriend() {
		return new ArrayList<>(mapRequestFriend.values());
	}
	public boolean isRequestFriend(String user_id) {
		return mapRequestFriend.containsKey(user_id);
	}
	public boolean isAddFriend(String user_id) {
		return mapAddFriend.containsKey(user_id);
	}
	public boolean isFriends(String user_id) {
		// The current user counts as a friend of themself.
		return (mapFriend.containsKey(user_id) || user_id.equals(HolaService.with(context).user_id));
	}

	/**
	 * Accepts a pending incoming request, or otherwise sends a new one. The callback receives
	 * whether the server took it.
	 */
	public void addFriend(final User user,
			final HolaCallback.HolaCallbackBoolean callbackBoolean) {
		HolaService.with(context).addFriend(user.get_id(), new HolaCallback.HolaCallbackString() {

			@Override
			public void callback(String string) {
				// A failed request changes nothing here.
				if (!"success".equals(string)) {
					if (callbackBoolean != null)
						callbackBoolean.callback(false);
					return;
				}
				// The request check runs only after the server reports success, so a failed call
				// leaves the request pending.
				if (HolaFriends.this.isRequestFriend(user.get_id())) {
					// accept request
					// deque request friend
					HolaFriends.this.mapRequestFriend.remove(user.get_id());
					// enque friend
					HolaFriends.this.mapFriend.put(user.get_id(), user);
					// The user is appended to allFriend without a duplicate check.
					HolaFriends.this.allFriend.add(user);
					// set subscription of this user object
					user.setSubscription("both");
				} else {
					// just an addfriend
					// enque friend
					HolaFriends.this.allFriend.add(user);
					// An outgoing request goes into allFriend and mapAddFriend but not mapFriend,
					// so getAllFriend doesn't return it.
					HolaFriends.this.mapAddFriend.put(user.get_id(), user);
					// set subscription of this user object
					user.setSubscription("to");
				}

				// A copy is saved so later changes to allFriend don't affect the list handed to
				// preferences.
				HolaSharePref.setPrefAllFriends(HolaFriends.this.context, new ArrayList<User>(allFriend));

				if (callbackBoolean != null)
					callbackBoolean.callback(true);

			}
		});
	}

	public void unFriend(final String user_id,
			final HolaCallback.HolaCallbackBoolean callbackBoolean) {
		HolaService.with(context).unFriend(user_id, new HolaCallback.HolaCallbackString() {
			@Override
			public void callback(String string) {
				if (!"success".equals(string)) {
					if (callbackBoolean != null)
						callbackBoolean.callback(false);
					return;
				}
				// Removes the id from all three maps and from the list, even if it was only a
				// pending request.
				deleteUserFromArray(user_id);
				HolaSharePref.setPrefAllFriends(context, new ArrayList<User>(allFriend));
				if (callbackBoolean != null)
					callbackBoolean.callback(true);
			}
		});
	}
	/**
	 * Set during loadAllFriends and read through getNewRequestCount. It counts requests new since
	 * the last load only when that load was incremental.
	 */
	int newRequestCount = 0;
	public int getNewRequestCount() {
		return newRequestCount;
	}

	/**
	 * Returns true only when the id was found in allFriend. Only the first match is removed there,
	 * while the maps are always cleared for the id.
	 */
	final boolean deleteUserFromArray(String user_id) {
		// update local data
		User u = null;
		mapFriend.remove(user_id);
		mapRequestFriend.remove(user_id);
		mapAddFriend.remove(user_id);
		for (Iterator<User> iterator = allFriend.iterator(); iterator.hasNext();) {
			u = iterator.next();

			if (u.get_id().equals(user_id)) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}
	public void loadAllFriends(final boolean isServerTime,
			final HolaCallback.HolaCallbackBoolean callback) {

		// only an incremental load when there are friends already
		final boolean isUpdate = isServerTime && !allFriend.isEmpty();
		HolaService.with(context).getFriends(isUpdate, new HolaCallback.HolaCallbackArray() {
			@Override
			public void callback(final ArrayList<Object> array) {
				// A failed request keeps the friends there are.
				if (array == null) {
					if (callback != null) {
						callback.callback(false);
					}
					return;
				}
				AsyncTask<Void, Void, Void> taskLoadAllFriend = new AsyncTask<Void, Void, Void>() {
					// The task fills its own maps, which stand in for the shared ones below; they
					// replace those on the main thread, where they are read.
					HashMap<String, User> mapFriend = new HashMap<>();
					HashMap<String, User> mapRequestFriend = new HashMap<>();
					// Starts from the current added map, so outgoing requests made through
					// addFriend survive the reload.
					HashMap<String, User> mapAddFriend = new HashMap<>(HolaFriends.this.mapAddFriend);
					@Override
					protected Void doInBackground(Void... arg0) {
						newRequestCount = 0;
						mapFriend.clear();
						mapRequestFriend.clear();
						for (int i = 0; i < array.size(); i++) {
							User user = (User) array.get(i);
							// Users with an empty subscription are left out of every map.
							if (!TextUtils.isEmpty(user.getSubscription())) {
								if (user.getSubscription().equals("from")) {
									mapRequestFriend.put(user.get_id(), user);
									// Example: an incremental load returns two "from" users, one
									// of them already in mapAddFriend. The count ends at 1.
									if (isUpdate && !mapAddFriend.containsKey(user.get_id())) {
										newRequestCount++;
									}
								} else {
									// Any other subscription, such as "both" or "to", is a friend
									// here and is also recorded as added.
									mapFriend.put(user.get_id(), user);
									mapAddFriend.put(user.get_id(), user);
								}
							}
						}
						return null;
					}
					@Override
					protected void onPostExecute(final Void result) {
						// Swapping on the main thread means readers there see either the old maps
						// or the new ones, never a half-built map.
						HolaFriends.this.mapFriend = mapFriend;
						HolaFriends.this.mapRequestFriend = mapRequestFriend;
						HolaFriends.this.mapAddFriend = mapAddFriend;
						allFriend = new ArrayList<User>(mapFriend.values());
						HolaSharePref.setPrefAllFriends(context, new ArrayList<User>(allFriend));
						// Saving the total lets the next construction decide whether the cached
						// list is current.
						HolaSharePref.setPrefTotalFriends(context, allFriend.size());
						HolaService.with(context).broadcastAllFriends(allFriend);
						HolaService.with(context).broadcastRequestFriends(mapRequestFriend.values());
						if (callback != null) {
							callback.callback(true);
						}
					}
				};
				taskLoadAllFriend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}
	public void loadAllFriends(final HolaCallback.HolaCallbackBoolean callback) {
		loadAllFriends(false, callback);
	}

	public void loadSuggestFriend(final HolaCallback.HolaCallbackBoolean callback) {
		// Asks for the default number of suggestions.
		loadSuggestFriend(22, callback);
	}

	public void loadSuggestFriend(int count, final HolaCallback.HolaCallbackBoolean callback) {

		HolaService.with(context).getSuggestionFriend(count, new HolaCallback.HolaCallbackArray() {

			@Override
			public void callback(ArrayList<Object> array) {
				if (array != null) {
					HolaFriends.this.suggestFriend.clear();
					Iterator<?> iteratorSuggest = array.iterator();
					User user;
					while (iteratorSuggest.hasNext()) {
						user = (User) iteratorSuggest.next();
						// Drops the current user, incoming requesters and anyone already added or
						// befriended.
						if (!user.get_id().equals(HolaService.with(context).user_id)
								&& !HolaFriends.this.isRequestFriend(user.get_id())
								&& !HolaFriends.this.isAddFriend(user.get_id())) {
							HolaFriends.this.suggestFriend.add(user);
						}
					}
				}
				// Reports true even when the request failed and the suggestions were left
				// unchanged.
				if (callback != null) {
					callback.callback(true);
				}

			}

		});
	}

	public boolean isReady() {
		return this.isReady;
	}

	/**
	 * The next with() call builds a new instance, which reloads from preferences and possibly the
	 * server.
	 */
	public static void destroyInstance() {
		instance = null;
	}
}
