/*
 * Marks the given HolaFriends ready when a friend load ends, whether or not it succeeded.
 */
package com.norbelor.sdk;

class ReadyCallback implements HolaCallback.HolaCallbackBoolean {

	final HolaFriends friends;

	ReadyCallback(HolaFriends friends) {
	    this.friends = friends;
	}

	@Override
    public void callback(boolean b) {
        friends.isReady = true;
    }
}
