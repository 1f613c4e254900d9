/*
 * Static helpers keep app state in Android SharedPreferences: timestamps, counters, on/off flags,
 * the session string, the current user, friend and category id lists, purchased items and one
 * coin-purchase flag. Most values live in the default preference file, but the get-friend and
 * daily-coin timestamps each sit in their own named file. Lists are stored as one JSON array
 * string per key, with objects first turned into JSON text by Gson. The coin-purchase flag is
 * stored as a JSON object of booleans. Most getters catch failures and return a fixed default, and
 * most setters return early on a null context and write with apply.
 */
package com.norbelor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [PREF] shared preference
 */
public class HolaSharePref
{
	// constants
	public static final String PREF_ACTIVITY = "activity";
	public static final String PREF_FEEDS_NOTIFICATION = "feed_notification";
	public static final String PREF_VERSION = "version";
	public static final String PREF_USER = "user";
	public static final String PREF_SEESION = "session";
	public static final String PREF_GET_FRIEND = "get_friend";
	public static final String PREF_FRIENDS = "friends";
	public static final String PREF_ALL_FRIENDS = "all_friends";
	public static final String PREF_TOTAL_FRIENDS = "total_friends";
	public static final String PREF_REQUEST_FRIEND = "request_friend";
	public static final String PREF_NOTIFICATION = "notification";
	public static final String PREF_COIN_PURCHASED = "coin_purchased";
	public static final String PREF_CATEGORY_ARRAY = "category_array";
	public static final String PREF_DAILYCOIN = "dailycoin";
	public static final String PREF_SAVE_ORIGINAL_PHOTOS = "original_photo";
	public static final String PREF_SAVE_AFTER_POSTING_PHOTOS = "after_posting";
	public static final String PREF_SAVE_MAP_CHECKIN_PHOTOS = "map_checkin";
	public static final String PREF_PURCHASED_ITEM = "purchased_item";
	
	
	/**
	 * The whole map becomes one JSON object string that replaces whatever was under the key. Each
	 * value must be a Boolean for getMapPref to read it back.
	 */
	private static void setMapPref(Context context, String key, Map<String, Boolean> value) throws Exception
	{   
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    JSONObject obj = new JSONObject(value);
	    editor.putString(key, obj.toString());
	    editor.apply();
	}
	
	private static Map<String, Boolean> getMapPref(Context context, String key) throws Exception 
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(key, null);
		Map<String, Boolean> output = new HashMap<String, Boolean>();
		// A missing key gives an empty map rather than null.
		if (value != null) {	    
		    JSONObject json = new JSONObject(prefs.getString(key, new JSONObject().toString()));
		    Iterator<String> keysItr = json.keys();
		    while(keysItr.hasNext()) {
		        String k = keysItr.next();
		        // A stored value that is not a JSON boolean throws ClassCastException here.
		        // getPrefCoinPurchased catches it and returns null.
		        Boolean v = (Boolean) json.get(k);
		        output.put(k, v);
		    }
		}
		return output;
    }	
	
	/**
	 * A null list throws at values.size(). Every public caller catches that, so nothing is
	 * written.
	 */
	private static void setStringArrayPref(Context context, String key, ArrayList<String> values) throws Exception
	{   
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    JSONArray a = new JSONArray();
	    for (int i = 0; i < values.size(); i++) {
	        a.put(values.get(i));
	    }
	    if (!values.isEmpty()) {
	        editor.putString(key, a.toString());
	    } else {
	        // Putting null removes the key, so an empty list reads back as an empty list, the same
	        // as a key that was never written.
	        editor.putString(key, null);
	    }
	    editor.apply();
	}

	private static ArrayList<String> getStringArrayPref(Context context, String key) throws Exception 
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String url = prefs.getString(key, null);
		ArrayList<String> urls = new ArrayList<String>();
		if (url != null) {
		    // Text that is not a JSON array fails in the constructor before any element is added,
		    // so the caller gets an empty list.
		    try {
		        JSONArray a = new JSONArray(url);
		        for (int i = 0; i < a.length(); i++) {
		            url = a.optString(i);
		            urls.add(url);
		        }
		    } catch (JSONException e) {
		    }
		}
		return urls;
    }
	
	public static long getPrefActivity(Context context)
	{
		// A null context throws inside the try, so the result falls back to 0.
		long lastActivityTime = 0;
		try {
			lastActivityTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_ACTIVITY, 0);
		} catch (Exception e) {}		
		return lastActivityTime;
	}
	
	/**
	 * The Long is unboxed for putLong, so it must not be null.
	 */
	public static void setPrefActivity(Context context, Long lastActivityTime)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putLong(PREF_ACTIVITY, lastActivityTime)
			.apply();
	}
	
	public static long getPrefFeedNotification(Context context)
	{
		long lastFeedNotificationTime = 0;
		try {
			lastFeedNotificationTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_FEEDS_NOTIFICATION, 0);
		} catch (Exception e) {}
		return lastFeedNotificationTime;
	}
	
	public static void setPrefFeedNotification(Context context, Long lastFeedNotificationTime)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putLong(PREF_FEEDS_NOTIFICATION, lastFeedNotificationTime)
			.apply();
	}
	
	public static int getPrefVersion(Context context)
	{
		int version = 0;
		try {
			version = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_VERSION, 0);
		} catch (Exception e) {}
		return version;
	}
	
	public static void setPrefVersion(Context context, int version)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putInt(PREF_VERSION, version)
			.apply();
	}

	public static User getPrefUser(Context context)
	{
		// A missing key yields "", which Gson turns into null. Unlike most getters there is no
		// catch here, so malformed stored JSON reaches the caller.
		String user_string = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER, "");
        Gson gson = new Gson();
        return gson.fromJson(user_string, User.class);
	}
	
	public static void setPrefUser(Context context, User user)
	{
        Gson gson = new Gson();
        // This serializes before the context check, so the work is done even when nothing is
        // stored.
        String value = gson.toJson(user);
        if(context==null) return;
        PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putString(PREF_USER, value)
			.apply();
	}
	
	/**
	 * This stores the raw object text under the same key, so getPrefUser later parses it into User
	 * with Gson field names.
	 */
	public static void setPrefUser(Context context, JSONObject user)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putString(PREF_USER, user.toString())
			.apply();
	}
	
	public static String getPrefSession(Context context)
	{
		String session = "";
		try {
			session = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SEESION, "");
		} catch (Exception e) {}
		return session;
	}
	
	public static void setPrefSession(Context context, String session)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putString(PREF_SEESION, session)
			.apply();
	}
	
	public static long getPrefGetFriend(Context context)
	{
		long getFriendtTime = 0;
		try {
			// This reads from a separate file named get_friend, so clearSharePref, which clears
			// only the default file, leaves this value in place.
			getFriendtTime = context.getSharedPreferences(PREF_GET_FRIEND, Context.MODE_PRIVATE).getLong(PREF_GET_FRIEND, 0);
		} catch (Exception e) {}
		return getFriendtTime;
	}
	
	public static void setPrefGetFriend(Context context, long getFriendtTime)
	{
		if(context==null) return;
		SharedPreferences pref = context.getSharedPreferences(PREF_GET_FRIEND, Context.MODE_PRIVATE);
		pref.edit()	.putLong(PREF_GET_FRIEND, getFriendtTime).apply();
	}
	
	public static long getPrefDailycoin(Context context)
	{
		long dailycointTime = 0;
		try {
			// This reads from its own daily-coin file, which clearSharePref does not reset either.
			dailycointTime = context.getSharedPreferences(PREF_DAILYCOIN, Context.MODE_PRIVATE).getLong(PREF_DAILYCOIN, 0);
		} catch (Exception e) {}
		return dailycointTime;
	}
	
	public static void setPrefDailycoin(Context context, long dailycointTime)
	{
		if(context==null) return;
		SharedPreferences pref = context.getSharedPreferences(PREF_DAILYCOIN, Context.MODE_PRIVATE);
		pref.edit().putLong(PREF_DAILYCOIN, dailycointTime).apply();
	}
	
	public static int getPrefRequestFriend(Context context)
	{
		int number_request = 0;
		try {
			number_request = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_REQUEST_FRIEND, 0);
		} catch (Exception e) {}
		return number_request;
	}
	
	public static void setPrefRequestFriend(Context context, int number_request)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putInt(PREF_REQUEST_FRIEND, number_request)
			.apply();
	}
	
	/**
	 * The friend count saved with the last server reload; -1 until one is saved.
	 */
	public static int getPrefTotalFriends(Context context)
	{
		// The initial -1 matches the stored default, so a read that throws also reports -1.
		int total = -1;
		try {
			total = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_TOTAL_FRIENDS, -1);
		} catch (Exception e) {}
		return total;
	}
	
	public static void setPrefTotalFriends(Context context, int total)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putInt(PREF_TOTAL_FRIENDS, total)
			.apply();
	}
	
	public static ArrayList<String> getPrefFriends(Context context)
    {
        ArrayList<String> result;
        try {
            result = getStringArrayPref(context, PREF_FRIENDS);
        } catch (Exception e) {
            // This is reached only through an exception. An unparsable value already yields an
            // empty list inside getStringArrayPref.
            result = new ArrayList<String>();
        }
        return result;
    }
	
	public static void setPrefFriends(Context context, ArrayList<String> arrayFriendIds)
	{
	    try {
	        // An empty list removes the key, and a null list is silently ignored.
	        setStringArrayPref(context, PREF_FRIENDS, arrayFriendIds);
	    } catch (Exception e) { }
	}
	
	public static ArrayList<String> getPrefCategoryArray(Context context)
    {
        ArrayList<String> result;
        try {
            result = getStringArrayPref(context, PREF_CATEGORY_ARRAY);
        } catch (Exception e) {
            result = new ArrayList<String>();
        }
        return result;
    }
	
	public static void setPrefCategoryArray(Context context, ArrayList<String> categoryIdArray)
	{
	    try {
	        setStringArrayPref(context, PREF_CATEGORY_ARRAY, categoryIdArray);
	    } catch (Exception e) { }
	}
	
	public static ArrayList<Item> getPrefPurchasedItem(Context context)
	{
		ArrayList<Item> list = new ArrayList<Item>();
		try {
		    // Each element is the Gson JSON of one Item. The catch sits outside the loop, so an
		    // element that fails to parse ends the loop and only the items before it are returned.
		    for (String itemJSON : getStringArrayPref(context, PREF_PURCHASED_ITEM)) {
		        Gson gson = new Gson();
		        Item item = gson.fromJson(itemJSON, Item.class);
		        list.add(item);
		    }
		} catch (Exception e) {
		}
		return list;
	}
	public static void setPrefPurchasedItem(Context context, ArrayList<Item> items)
	{
	    ArrayList<String> stringValues = new ArrayList<String>();
        // This loop runs outside the try, so items must be non-null.
        for (Item item : items) {
            Gson gson = new Gson();
            String itemJSON = gson.toJson(item);
            stringValues.add(itemJSON);
        }
        try {
            setStringArrayPref(context, PREF_PURCHASED_ITEM, stringValues);
        } catch (Exception e) { }
	}
	
	public static ArrayList<User> getPrefAllFriends(Context context)
	{
		ArrayList<User> list = new ArrayList<User>();
		try {
		    // Like the purchased items, each element is a User's Gson JSON, and a bad element cuts
		    // the list off at that point.
		    for (String userJSON : getStringArrayPref(context, PREF_ALL_FRIENDS)) {
		        Gson gson = new Gson();
		        User user = gson.fromJson(userJSON, User.class);
		        list.add(user);
		    }
		} catch (Exception e) {
		}
		return list;
	}
	public static void setPrefAllFriends(Context context, ArrayList<User> users)
	{
        ArrayList<String> stringValues = new ArrayList<String>();
        // This loop also runs outside the try, so users must be non-null.
        for (User user : users) {
            Gson gson = new Gson();
            String userJSON = gson.toJson(user);
            stringValues.add(userJSON);
        }
        try {
            setStringArrayPref(context, PREF_ALL_FRIENDS, stringValues);
        } catch (Exception e) { }
	}
	
	public static boolean getPrefNotification(Context context)
	{
		boolean isNotification = true;
		try {
			// Notifications default to on when nothing has been saved.
			isNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFICATION, true);
		} catch (Exception e) {}
		return isNotification;
	}
	
	public static void setPrefNotification(Context context, boolean isNotification)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putBoolean(PREF_NOTIFICATION, isNotification)
			.apply();
	}
	
	public static boolean getPrefSaveOriginal(Context context)
	{
		boolean isSave = true;
		try {
			// Saving original photos defaults to on.
			isSave = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SAVE_ORIGINAL_PHOTOS, true);
		} catch (Exception e) {}
		return isSave;
	}
	
	public static void setPrefSaveOriginal(Context context, boolean isSave)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putBoolean(PREF_SAVE_ORIGINAL_PHOTOS, isSave)
			.apply();
	}
	
	public static boolean getPrefSaveAfterPosting(Context context)
	{
		boolean isSave = true;
		try {
			// Saving photos after posting defaults to on.
			isSave = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SAVE_AFTER_POSTING_PHOTOS, true);
		} catch (Exception e) {}
		return isSave;
	}
	
	public static void setPrefSaveAfterPosting(Context context, boolean isSave)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putBoolean(PREF_SAVE_AFTER_POSTING_PHOTOS, isSave)
			.apply();
	}
	
	public static boolean getPrefSaveMapCheckin(Context context)
	{
		// The stored default is false, so a missing key gives false. The initial true is returned
		// only when the read throws.
		boolean isSave = true;
		try {
			isSave = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SAVE_MAP_CHECKIN_PHOTOS, false);
		} catch (Exception e) {}
		return isSave;
	}
	
	public static void setPrefSaveMapCheckin(Context context, boolean isSave)
	{
		if(context==null) return;
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putBoolean(PREF_SAVE_MAP_CHECKIN_PHOTOS, isSave)
			.apply();
	}
	
	/**
	 * This returns the first product id whose flag is false, or null when there is none or the
	 * read fails. For example, after setPrefCoinPurchased(ctx, "p1", false) it returns "p1", and
	 * after setPrefCoinPurchased(ctx, "p1", true) it returns null.
	 */
	public static String getPrefCoinPurchased(Context context)
	{
		try {
			Map<String, Boolean> data = getMapPref(context, PREF_COIN_PURCHASED);
			for (String key : data.keySet())
			{
			    boolean value = data.get(key).booleanValue();
			    if(!value)
			    	return key;
			}
		} catch (Exception e){}
		return null;
	}
	
	public static void setPrefCoinPurchased(Context context, String productId, boolean isPurchased)
	{
		// Each call builds a new one-entry map, so writing one product drops every product stored
		// earlier. The map therefore holds at most one entry.
		Map<String, Boolean> data = new HashMap<String, Boolean>();
		data.put(productId, Boolean.valueOf(isPurchased));
		try {
			setMapPref(context, PREF_COIN_PURCHASED, data);
		} catch (Exception e) {		}
	}
	
	public static void clearSharePref(Context context)
	{
		if(context==null) return;
		// This uses commit, so the clear is written synchronously. It reaches only the default
		// file, not the named get_friend and dailycoin files.
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
	}
}
