/*
 * Lists nearby places under a "create place" header row, checks the currently tagged one, and
 * returns the choice as a "tag_location" extra. The header moves every place one row down, so
 * place i sits at list position i + 1. Creating a place goes through CreatePlaceActivity, and its
 * result is returned directly.
 */
package com.norbelor.android.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.android.R;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.tools.BaseActivity;

import java.util.ArrayList;

/**
 * Picks the place to tag from the nearby places of "item_list"; the tagged one ("place_id") is
 * checked, and tapping it again clears the tag. The header row creates a new place.
 */
public class TagPlaceActivity extends BaseActivity {

    private static final int ACTION_REQUEST_CREATE_PLACE = 30;

    @Override protected boolean slideTransition() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getToolbarTitle().setText(R.string.tag_location);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ArrayList<Point> points = getIntent().getParcelableArrayListExtra("item_list");
        Point current = getIntent().getParcelableExtra("place_id");
        ArrayList<String> names = new ArrayList<>();
        for (Point point : points) {
            names.add(point.getName());
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        TextView createPlace = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, listView, false);
        createPlace.setText(R.string.create_place);
        // The header takes position 0, which is why every place index below is shifted by one.
        listView.addHeaderView(createPlace);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Checks the row of the place whose id matches the current tag. For points [A, B] with B
        // tagged, position 2 is checked. With no current tag, nothing is checked.
        for (int i = 0; current != null && i < points.size(); i++) {
            if (points.get(i).get_id().equals(current.get_id())) {
                listView.setItemChecked(i + 1, true);
            }
        }
        // Captured before any tap changes the checked row: the position of the current tag, or
        // ListView.INVALID_POSITION when nothing is tagged.
        final int checked = listView.getCheckedItemPosition();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivityForResult(new Intent(TagPlaceActivity.this, CreatePlaceActivity.class), ACTION_REQUEST_CREATE_PLACE);
                    return;
                }
                Intent data = new Intent();
                // Tapping the already tagged row returns RESULT_OK with no extra, which clears the
                // tag; any other row returns that place.
                if (position != checked) {
                    data.putExtra("tag_location", (Parcelable) points.get(position - 1));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation leaves the list open so another place can be chosen.
        if (requestCode == ACTION_REQUEST_CREATE_PLACE && resultCode == RESULT_OK) {
            // The new place arrives under the "place_category" key and is passed on as
            // "tag_location".
            Point created = data.getParcelableExtra("place_category");
            setResult(RESULT_OK, new Intent().putExtra("tag_location", (Parcelable) created));
            finish();
        }
    }
}
