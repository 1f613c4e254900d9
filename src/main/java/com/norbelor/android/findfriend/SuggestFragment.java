/*
 * Shows suggested friends in a list with a footer that holds a progress bar and a result count.
 * onCreate registers for the "suggest" local broadcast and adds the load callback to the activity.
 * onCreateView builds the footer and adapter over the shared static list. When the broadcast
 * arrives and the list is empty, getSuggestFriend asks HolaFriends to load suggestions, guarded by
 * isLoadingSuggest. The callback rebuilds the list from HolaFriends' suggestions, leaving out the
 * signed-in user and users already requested or added, then updates the footer and adapter.
 */
package com.norbelor.android.findfriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.viewholder.row_search_friend_footer_holder;

import java.util.ArrayList;

public class SuggestFragment extends BaseFragment {
    @InjectView(R.id.listView)
    ListView listView;

    private FriendListAdapter adapter;
    /**
     * Static, so it is shared by every instance and outlives view recreation; it is created only
     * on the first onCreateView and is cleared and refilled in place.
     */
    private static ArrayList<User> userArrayList;
    /**
     * Footer holder whose progress bar shows while a load runs and whose count text shows the
     * result.
     */
    private row_search_friend_footer_holder row_search_friend_footer;
    /**
     * True from the start of a load until its callback runs, so repeated broadcasts do not start
     * overlapping loads.
     */
    private boolean isLoadingSuggest = false;

    @OnItemClick(R.id.listView)
    void onClick(int position) {
        ProfileActivity.start(getActivity(), userArrayList.get(position).get_id());
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Loads only while the list is empty, so selecting the tab again after results have
            // arrived keeps them.
            if(userArrayList.isEmpty())
                getSuggestFriend();
        }
    };

    /**
     * The boolean result is not read; the outcome is judged by whether HolaFriends' suggestion
     * list is empty.
     */
    private HolaCallback.HolaCallbackBoolean getSuggestFriendCallback = new HolaCallback.HolaCallbackBoolean() {
        @Override
        public void callback(boolean results) {
            // Reset first, even when detached, so the next broadcast can start a new load.
            isLoadingSuggest = false;

            if (!isAdded()) return;

            row_search_friend_footer.searchProgressBar.setVisibility(View.INVISIBLE);

            if (HolaFriends.with(getActivity()).getSuggestFriend().isEmpty()) {
                row_search_friend_footer.searchCount.setVisibility(View.VISIBLE);
                row_search_friend_footer.searchCount.setText("No Results");
            } else {
                row_search_friend_footer.searchCount.setVisibility(View.INVISIBLE);

                // Cleared before refilling, so a reload does not duplicate users.
                userArrayList.clear();
                for (User user : HolaFriends.with(getActivity()).getSuggestFriend()) {
                    if (!user.get_id().equals(HolaService.with(getActivity()).user_id)
                            && !HolaFriends.with(getActivity()).isRequestFriend(user.get_id())
                            && !HolaFriends.with(getActivity()).isAddFriend(user.get_id()))
                        userArrayList.add(user);
                }

                // The count is of users kept after filtering, e.g. 10 suggestions minus the
                // signed-in user and 2 already requested gives "7" followed by the suggestions
                // string.
                row_search_friend_footer.searchCount.setText(userArrayList.size() + " " + getString(R.string.suggestions));
            }

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseActivity)getActivity()).addLocalBroadcast("suggest", mMessageReceiver);
        ((BaseActivity) getActivity()).addCallback(getSuggestFriendCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_suggest, container, false);
        ButterKnife.inject(this, rootView);

        // The footer is built against listView, so it must come after ButterKnife.inject.
        row_search_friend_footer = new row_search_friend_footer_holder(getActivity(), listView);

        if (userArrayList == null){
            userArrayList = new ArrayList<>();
        }

        adapter = new FriendListAdapter(getActivity(), userArrayList, true);
        // The footer is added before setAdapter, as older ListView versions require, and with
        // isSelectable false so it takes no clicks.
        listView.addFooterView(row_search_friend_footer.itemView, null, false);
        listView.setAdapter(adapter);

        // Hidden until a load starts; getSuggestFriend shows the progress bar.
        row_search_friend_footer.searchProgressBar.setVisibility(View.INVISIBLE);
        row_search_friend_footer.searchCount.setVisibility(View.INVISIBLE);

        return rootView;
    }

    private void getSuggestFriend() {
        if (isLoadingSuggest)
            return;

        isLoadingSuggest = true;

        row_search_friend_footer.searchProgressBar.setVisibility(View.VISIBLE);
        row_search_friend_footer.searchCount.setVisibility(View.INVISIBLE);

        // Completion comes back through getSuggestFriendCallback, which clears isLoadingSuggest.
        HolaFriends.with(getActivity()).loadSuggestFriend(80, getSuggestFriendCallback);
    }
}
