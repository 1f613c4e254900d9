/*
 * Fetches the store's item types through HolaService.itemStore and shows the key of each ItemKey
 * as a plain text row. The callback is registered with BaseActivity before the request goes out.
 * It appends the keys to the types list behind the ArrayAdapter and then notifies the adapter.
 * Tapping a row passes that row's key to ItemEachActivity as "item_type".
 */
package com.norbelor.android.avatar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.ItemKey;
import com.norbelor.sdk.tools.BaseActivity;

import java.util.ArrayList;

/**
 * Lists every item type of the store; a type opens ItemEachActivity with "item_type".
 */
public class ItemCategoryActivity extends BaseActivity {

    /**
     * Shared by the adapter and the click listener, so a row position indexes the key shown in
     * that row.
     */
    private final ArrayList<String> types = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private HolaCallback.HolaCallbackArray loadStoreCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> results) {
            // A null result leaves the list as it is; a non-null one is appended, so the keys of a
            // second answer would follow those of the first.
            if (results != null) {
                for (Object object : results) {
                    types.add(((ItemKey) object).getKey());
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override protected boolean slideTransition() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getToolbarTitle().setText(R.string.items);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addCallback(loadStoreCallback);

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, types);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ItemCategoryActivity.this, ItemEachActivity.class).putExtra("item_type", types.get(position)));
            }
        });

        HolaService.with(this).itemStore(loadStoreCallback);
    }
}
