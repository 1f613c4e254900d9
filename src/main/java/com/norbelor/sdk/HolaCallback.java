/*
 * Declares the callback shapes the SDK uses to report async results back to callers. Each nested
 * interface extends the empty HolaCallback, so a field or parameter typed HolaCallback can take
 * any of them. The variants differ only in what extra values come with the result, such as a page,
 * a search key, a Facebook AccessToken or an Item.
 */
package com.norbelor.sdk;

import com.facebook.AccessToken;
import com.norbelor.sdk.model.CoinSet;
import com.norbelor.sdk.model.Item;

import java.util.ArrayList;

public interface HolaCallback {
	
	public interface HolaCallbackObject extends HolaCallback {
		/**
		 * Gets a single result object. The caller must cast it to the expected type.
		 */
		public void callback(Object object);
	}
	
	public interface HolaCallbackString extends HolaCallback {
		public void callback(String string);
	}
	public interface HolaCallbackStringWithCoinset extends HolaCallback {
		public void callback(String string, CoinSet coinset);
	}

	public interface HolaCallbackArray extends HolaCallback {
		/**
		 * Used by the acknowledgement parsers. The list holds the parsed model objects typed as
		 * Object.
		 */
		public void callback(ArrayList<Object> array);
	}
	public interface HolaExploreCallback extends HolaCallback {
		public void callback(ArrayList<Object> array,String urlCover,String urlProfile);
	}
	public interface HolaCallbackArrayWithPage extends HolaCallback {
		public void callback(ArrayList<Object> array, int page);
	}
	
	public interface HolaCallbackBoolean extends HolaCallback {
		/**
		 * HolaFriends uses this to report whether a server request or load succeeded.
		 */
		public void callback(boolean b);
	}
	
	public interface HolaCallbackBooleanWithSession extends HolaCallback {
		public void callback(boolean b, AccessToken session);
	}
	
	public interface HolaCallbackBooleanWithItem extends HolaCallback {
		public void callback(boolean b, Item item);
	}
	
	
	public interface HolaCallbackInteger extends HolaCallback {
		public void callback(int integer);
	}
	public interface HolaCallbackSearchUser extends HolaCallback {
		/**
		 * The key is the search keyword passed back, so results can be matched to their query.
		 */
		public void callback(ArrayList<Object> array, String key);
	}
	public interface HolaCallbackArrayNewsfeed extends HolaCallback {
		public void callback(ArrayList<Object> array, int timeSort,int countNewFeed, boolean isFirst);
	}
}
