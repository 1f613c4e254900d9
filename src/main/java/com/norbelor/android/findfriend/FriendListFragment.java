/*
 * Shows a friend list, sorted by display name and filtered as the user types in the search box.
 * The list belongs to the user named by the activity's "user_id" extra, or else to the signed-in
 * user. After the view is built, a Handler polls every 5 seconds until HolaFriends is ready, then
 * loadFriends creates the list and adapter. The signed-in user's friends come straight from
 * HolaFriends. Another user's friends are fetched through HolaService only if that user is a
 * friend, arriving in getFriendsCallback. Both paths end in update, which sorts, refreshes the
 * adapter and hides the progress bar.
 */
package com.norbelor.android.findfriend;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.adapter.FriendListAdapter;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FriendListFragment extends BaseFragment {
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.friendList)
    ListView friendList;
    @InjectView(R.id.search)
    EditText search;

    /**
     * Whose friends to show; set in onCreateView and compared with the signed-in user's id in
     * loadFriends.
     */
    private String user_id;
    /**
     * Created fresh in each loadFriends call and handed to the adapter; row positions in onClick
     * index into it.
     */
    private ArrayList<User> allFreinds;

    private FriendListAdapter friendListAdapter;

    @OnTextChanged(R.id.search)
    void onTextChanged(CharSequence s) {
        // friendListAdapter is created in loadFriends; text typed before that filters nothing.
        if (friendListAdapter != null)
            friendListAdapter.getFilter().filter(s.toString());
    }

    @OnItemClick(R.id.friendList)
    void onClick(int position) {
        ProfileActivity.start(getActivity(), allFreinds.get(position).get_id());
    }

    /**
     * Keeps only users whose subscription is "both" and appends them before sorting; the isAdded
     * check drops results that arrive after the fragment has left its activity.
     */
    private HolaCallback.HolaCallbackArray getFriendsCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> results) {
            if (!isAdded()) return;

            for (Object object : results) {
                User user = (User) object;
                if (user.getSubscription().equals("both")) {
                    allFreinds.add(user);
                }
            }

            update();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseActivity) getActivity()).addCallback(getFriendsCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
        ButterKnife.inject(this, rootView);

        user_id = getActivity().getIntent().getStringExtra("user_id");
        // A missing extra yields null, so the screen falls back to the signed-in user's own list.
        if (user_id == null) {
            user_id = HolaService.with(getActivity()).user_id;
        }

        try {
            // Retry every 5 seconds until the friend data is ready
            final android.os.Handler handler = new android.os.Handler();
            handler.post(new Runnable() {
                public void run() {
                    // Stops once the fragment is detached.
                    if (!isAdded()) return;
                    if (HolaFriends.with(getActivity()).isReady()) {
                        if (getActivity() != null)
                            loadFriends();
                    } else {
                        handler.postDelayed(this, 5000);
                    }
                }
            });
        } catch (Exception ex) {
        }
        return rootView;
    }

    /**
     * Must run after the view is bound, because it sets the adapter on friendList; polling only
     * calls it once HolaFriends reports ready.
     */
    public void loadFriends() {
        allFreinds = new ArrayList<>();

        friendListAdapter = new FriendListAdapter(getActivity(), allFreinds);
        friendList.setAdapter(friendListAdapter);

        // Own list: filled synchronously from the local cache. Other user: nothing is added here,
        // and the list fills later only if isFriends is true and the service calls back.
        if (user_id.equals(HolaService.with(getActivity()).user_id)) {
            allFreinds.addAll(HolaFriends.with(getActivity()).getAllFriend());
            update();
        } else {
            if (HolaFriends.with(getActivity()).isFriends(user_id)) {
                HolaService.with(getActivity()).getFriends(user_id, getFriendsCallback);
            }
        }
    }

    /**
     * Sorts in place by display name ignoring case, so "bob" lands before "Carol", then notifies
     * the adapter.
     */
    public void update() {
        Collections.sort(allFreinds, new Comparator<User>() {
            public int compare(User lhs, User rhs) {
                return lhs.getDisplayname().compareToIgnoreCase(rhs.getDisplayname());
            }
        });

        friendListAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
    }
}
