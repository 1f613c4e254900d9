/*
 * Runnable for RequestFragment that checks HolaFriends readiness and, once it is ready, writes the
 * fragment's shared static request list, adapter and list view. Until then it re-posts itself on
 * the given handler. It reads fragment fields directly, so the fragment's view must be bound
 * before the first run.
 */
package com.norbelor.android.findfriend;

import android.os.Handler;

import com.norbelor.android.adapter.FriendListAdapter;
import com.norbelor.sdk.HolaFriends;

import java.util.ArrayList;

// Fills the request list once the friend data is ready, retrying every 5 seconds until then
class RequestLoader implements Runnable{

    final RequestFragment fragment;
    final Handler handler;

    RequestLoader(RequestFragment fragment, Handler handler){
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (HolaFriends.with(fragment.getActivity()).isReady()) {
            // The request users are copied into a new ArrayList, so the adapter gets its own list
            // rather than the one HolaFriends returned.
            RequestFragment.userArrayList = new ArrayList<>(HolaFriends.with(fragment.getActivity()).getRequestFriend());
            fragment.adapter = new FriendListAdapter(fragment.getActivity(), RequestFragment.userArrayList, true);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            // Reschedules this same instance on the handler it was built with; nothing stops the
            // loop other than readiness.
            handler.postDelayed(this, 5000);
        }
    }
}
