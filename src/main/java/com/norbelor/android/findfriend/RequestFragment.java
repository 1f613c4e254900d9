/*
 * Shows the friend requests held in the static userArrayList and opens the profile of the user
 * tapped. onCreateView injects the list view with ButterKnife, then posts a RequestLoader built
 * with this fragment and the same Handler. The loader therefore runs on the main thread after the
 * view has been returned.
 */
package com.norbelor.android.findfriend;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.adapter.FriendListAdapter;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseFragment;

import java.util.ArrayList;

/**
 * The pending friend requests. RequestLoader fills the list once HolaFriends is ready.
 */
public class RequestFragment extends BaseFragment {
    @InjectView(R.id.listView)
    ListView listView;

    FriendListAdapter adapter;
    /**
     * Static, so every instance shares it; clicks index it by row position.
     */
    static ArrayList<User> userArrayList;

    @OnItemClick(R.id.listView)
    void onClick(int position) {
        ProfileActivity.start(getActivity(), userArrayList.get(position).get_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_suggest, container, false);
        ButterKnife.inject(this, rootView);

        Handler h = new Handler();
        h.post(new RequestLoader(this, h));

        return rootView;
    }
}
