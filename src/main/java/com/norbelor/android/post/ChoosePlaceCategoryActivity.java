/*
 * Shows a grid of place categories under sticky headers and returns the one tapped to the caller.
 * onCreate binds the views, builds an adapter over the placeCategories list and starts an
 * asynchronous load. The load's callback flattens each received category into one entry per
 * sub-type, hides the progress bar and refreshes the grid. A tap puts that entry in the result
 * Intent under place_category and finishes the activity.
 */
package com.norbelor.android.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.PlaceCategory;
import com.norbelor.sdk.stickygridheaders.StickyGridHeadersGridView;
import com.norbelor.sdk.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

import java.util.ArrayList;

public class ChoosePlaceCategoryActivity extends BaseActivity {

    private StickyGridHeadersGridView gridView;
    private CategoryAdapter adapter;

    /**
     * Holds the flattened entries. The adapter is built over this same list, so entries the
     * callback appends show up after notifyDataSetChanged.
     */
    private ArrayList<PlaceCategory> placeCategories;

    @InjectView(R.id.progressBar) ProgressBar progressBar;

    @Override protected boolean slideTransition() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_place_category);

        ButterKnife.inject(this);

        getToolbarTitle().setText(R.string.choose_category);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered with BaseActivity before loadCategories starts the request that answers
        // through this same callback.
        addCallback(getCategoryCallback);

        gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView);

        placeCategories = new ArrayList<>();
        adapter = new CategoryAdapter(this, placeCategories);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCategory(position);
            }
        });

        // Must come last, because the callback writes into placeCategories and the adapter, and
        // both are created above.
        loadCategories();
    }

    public void loadCategories() {
        HolaService.with(this).getPointCategory(getCategoryCallback);
    }

    private HolaCallback.HolaCallbackArray getCategoryCallback = new HolaCallback.HolaCallbackArray() {
        @Override public void callback(ArrayList<Object> arrayList) {
            // A null result adds nothing, but the progress bar is still hidden below, leaving an
            // empty grid.
            if (arrayList != null) {
                for (Object o : arrayList) {
                    PlaceCategory placeCategory = (PlaceCategory) o;

                    // Flatten every sub-type of the category into its own grid entry
                    for (int c = 0; c < placeCategory.getTypes().size(); c++) {
                        PlaceCategory p = new PlaceCategory();

                        // Both the id and the sub-category hold the type string, and the parent's
                        // id becomes the category. The parent's urls back up an empty icon.
                        p.set_id(placeCategory.getTypes().get(c));
                        // Icon url c pairs with type c, so the parent needs at least as many urls
                        // as types or this throws. Example: types [a, b] and urls [u1, u2] give
                        // entry a with icon u1 and entry b with icon u2, both filed under the
                        // parent's id.
                        p.setIcon(placeCategory.getUrls().get(c));
                        p.getUrls().addAll(placeCategory.getUrls());

                        p.setCategory(placeCategory.get_id());
                        p.setSubCategory(placeCategory.getTypes().get(c));

                        placeCategories.add(p);
                    }
                }
            }

            progressBar.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns the entry at the tapped grid position. CreatePlaceActivity reads it back with
     * getParcelableExtra under the same place_category key.
     */
    public void chooseCategory(int i) {
        Intent data = new Intent();
        data.putExtra("place_category", placeCategories.get(i));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Grid adapter that inflates one icon cell per entry and one header per category. It reuses
     * recycled views through holders stored as view tags.
     */
    public class CategoryAdapter extends ArrayAdapter<PlaceCategory> implements StickyGridHeadersSimpleAdapter {
        private Context context;

        public CategoryAdapter(Context context, ArrayList<PlaceCategory> objects) {
            super(context, R.layout.row_post_category, objects);
            this.context = context;
        }

        @Override public View getHeaderView(int position, View view, ViewGroup viewGroup) {
            ViewHolderHeader viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.row_place_category_grid_header, viewGroup, false);
                viewHolder = new ViewHolderHeader(view);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolderHeader) view.getTag();
            }

            String category = getItem(position).getCategory();
            // Capitalises the first letter and lowercases the rest, so FOOD or food becomes Food.
            // The category must hold at least one character, or substring throws.
            category = category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
            viewHolder.header.setText(category);

            return view;
        }

        /**
         * Entries that share a category get the same id and so share one header. The callback adds
         * all sub-types of a parent together, so each parent forms one unbroken run.
         */
        @Override public long getHeaderId(int i) {
            return placeCategories.get(i).getCategory().hashCode();
        }

        @Override public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.row_post_category, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) view.getTag();
            }

            PlaceCategory placeCategory = getItem(position);

            // Falls back in order: the entry's own icon, then its first url, then the default
            // drawable, moving on whenever a call returns false. get(0) works for flattened
            // entries, since each one copied at least one url from its parent.
            if (!ImageTools.picasso(ChoosePlaceCategoryActivity.this, placeCategory.getIcon(), viewHolder.icon,
                    R.drawable.ic_default_place_icon)) {
                if (!ImageTools.picasso(ChoosePlaceCategoryActivity.this, placeCategory.getUrls().get(0), viewHolder.icon,
                        R.drawable.ic_default_place_icon)) {
                    ImageTools.picasso(ChoosePlaceCategoryActivity.this, R.drawable.ic_default_place_icon, viewHolder.icon);
                }
            }

            return view;
        }

        class ViewHolder {
            @InjectView(R.id.icon) ImageView icon;

            public ViewHolder(View v) {
                ButterKnife.inject(this, v);
            }
        }

        class ViewHolderHeader {
            @InjectView(R.id.header) TextView header;

            public ViewHolderHeader(View v) {
                ButterKnife.inject(this, v);
            }
        }

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_place_category, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
