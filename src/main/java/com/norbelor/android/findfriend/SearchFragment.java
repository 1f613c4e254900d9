/*
 * Runs a user search on each edit of the search box and shows the matches above a footer that
 * holds a progress bar and a result count. search() stores the trimmed text as the current
 * keyword, clears the list, and either shows the empty state or calls fastSearchUser. The callback
 * is registered with the activity in onCreate. It moves to the UI thread and keeps an answer only
 * when its key equals the current keyword. showResults() hides the progress bar and writes the
 * count.
 */
package com.norbelor.android.findfriend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.adapter.FriendListAdapter;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.viewholder.row_search_friend_footer_holder;

import java.util.ArrayList;

/**
 * Searches users by name as the keyword is typed. Answers for an older keyword are dropped.
 */
public class SearchFragment extends BaseFragment {
    private final ArrayList<User> userArrayList = new ArrayList<>();
    private FriendListAdapter adapter;
    private row_search_friend_footer_holder row_search_friend_footer;
    /**
     * The latest trimmed search text; answers tagged with any other key are ignored.
     */
    private String keyword = "";

    private HolaCallback.HolaCallbackSearchUser searchUserCallback = new HolaCallback.HolaCallbackSearchUser() {
        @Override
        public void callback(final ArrayList<Object> array, final String key) {
            // The socket answers on its own thread.
            if (!isAdded()) return;
            // isAdded is checked again inside the Runnable because the fragment can be detached
            // between posting and running.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // e.g. typing "an" and then "ann": if the answer for "an" arrives last, it
                    // fails the key check and the list keeps the "ann" results.
                    if (!isAdded() || !key.equals(keyword)) return;
                    userArrayList.clear();
                    // A null array is shown as no results.
                    if (array != null) {
                        for (Object object : array) {
                            userArrayList.add((User) object);
                        }
                    }
                    showResults();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseActivity) getActivity()).addCallback(searchUserCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
        rootView.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);

        ListView listView = (ListView) rootView.findViewById(R.id.friendList);
        row_search_friend_footer = new row_search_friend_footer_holder(getActivity(), listView);
        adapter = new FriendListAdapter(getActivity(), userArrayList, true);
        // The footer is added before setAdapter and is not selectable; because it follows all the
        // rows, click positions still index userArrayList.
        listView.addFooterView(row_search_friend_footer.itemView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProfileActivity.start(getActivity(), userArrayList.get(position).get_id());
            }
        });

        ((EditText) rootView.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so text made only of spaces counts as empty.
                search(s.toString().trim());
            }
        });
        row_search_friend_footer.searchProgressBar.setVisibility(View.INVISIBLE);
        row_search_friend_footer.searchCount.setVisibility(View.INVISIBLE);

        return rootView;
    }

    private void search(String text) {
        keyword = text;
        userArrayList.clear();
        // An empty keyword sends no request, and the footer shows "No Results".
        if (keyword.isEmpty()) {
            showResults();
            return;
        }
        // The cleared list is shown at once while the request is out.
        adapter.notifyDataSetChanged();
        row_search_friend_footer.searchCount.setVisibility(View.INVISIBLE);
        row_search_friend_footer.searchProgressBar.setVisibility(View.VISIBLE);
        HolaService.with(getActivity()).fastSearchUser(keyword, searchUserCallback);
    }

    private void showResults() {
        row_search_friend_footer.searchProgressBar.setVisibility(View.INVISIBLE);
        row_search_friend_footer.searchCount.setVisibility(View.VISIBLE);
        // e.g. 4 matches give "4 " followed by the people string.
        row_search_friend_footer.searchCount.setText(userArrayList.isEmpty() ? "No Results"
                : userArrayList.size() + " " + getString(R.string.people));
        adapter.notifyDataSetChanged();
    }
}
