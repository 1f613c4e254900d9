/*
 * Shows the titles of the PostCategory list passed in the launching intent and returns the tapped
 * category to the caller, then ends the activity.
 */
package com.norbelor.android.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norbelor.android.R;
import com.norbelor.sdk.model.PostCategory;
import com.norbelor.sdk.tools.BaseActivity;

import java.util.ArrayList;

/**
 * Lists every category of "item_list"; the tapped one goes back as "activity".
 */
public class ChooseEventActivity extends BaseActivity {

    @Override protected boolean slideTransition() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getToolbarTitle().setText(R.string.choose_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present; a missing list makes the loop below throw.
        final ArrayList<PostCategory> categories = getIntent().getParcelableArrayListExtra("item_list");
        ArrayList<String> titles = new ArrayList<>();
        for (PostCategory category : categories) {
            titles.add(category.getTitle());
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        // Titles are added in list order with no header row, so a row's position is also its index
        // in categories.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast picks the Parcelable overload of putExtra.
                setResult(RESULT_OK, new Intent().putExtra("activity", (Parcelable) categories.get(position)));
                finish();
            }
        });
    }
}
