/*
 * Shows the users passed as a parcelable list in the ARG_USER_ARRAY extra through
 * FriendListAdapter, with their count in the title; tapping a row opens ProfileActivity for that
 * user's id.
 */
package com.norbelor.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbelor.android.adapter.FriendListAdapter;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the users of the "user_array" extra (who liked a status); a row opens that profile.
 */
public class ViewLikeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_like);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list is final so the click listener reads the same list the adapter shows; a row
        // position indexes it directly.
        final ArrayList<User> users = getIntent().getParcelableArrayListExtra(HolaService.ARG_USER_ARRAY);
        // The title is the count followed by the people string, e.g. three users give "3 " and
        // then that string.
        getToolbarTitle().setText(users.size() + " " + getString(R.string.people));
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new FriendListAdapter(this, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProfileActivity.start(ViewLikeActivity.this, users.get(position).get_id());
            }
        });
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }
}
