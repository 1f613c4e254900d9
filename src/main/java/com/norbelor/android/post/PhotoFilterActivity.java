/*
 * Shows a picture received as intent data on a square GPU surface, lets the user try filters from
 * a horizontal list and rotate the picture in quarter turns, and returns the rendered result.
 * onCreate loads the image, builds the filter list and wires the list: a tap records the chosen
 * index and applies that filter, and the adapter reads the same index to mark one row. The done
 * menu action captures the surface, saves it to the cache and returns its URI with RESULT_OK. A
 * done flag makes repeated taps save only once.
 */
package com.norbelor.android.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbelor.android.R;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.Filter;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.view.SquareGPUImageView;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class PhotoFilterActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.inject in onCreate; rotation, filtering and the final capture all go
     * through this view.
     */
    @InjectView(R.id.surfaceView) SquareGPUImageView mGPUImage;
    @InjectView(R.id.rotate) ImageButton rotate;

    private Uri imageuri;
    /**
     * Set as soon as a save starts and cleared only when the capture is interrupted, so the menu
     * handler ignores further done taps while a save is running or after it succeeded.
     */
    private boolean done = false;

    private HListView hListView;
    private HListViewAdapter arrayAdapter;
    private ArrayList<Filter> filterLists;

    /**
     * Position of the chosen row in filterLists; it starts at 0, so the first row carries the
     * marker before any tap.
     */
    private int select = 0;

    /**
     * Holds the next rotation to apply, not the current one. Starting at 90, successive clicks
     * apply 90, 180, 270 and 0, then 90 again.
     */
    private int rotation = 90;

    @OnClick(R.id.rotate) void onClick() {
        // Sets an absolute rotation instead of adding to the previous one, and requestRender
        // redraws the surface with it.
        mGPUImage.setRotation(Rotation.fromInt(rotation));
        mGPUImage.requestRender();

        // Advance to the next quarter turn for the following click
        rotation = rotation + 90;
        // Each step adds 90 to a multiple of 90, so the value reaches exactly 360 and wraps. This
        // keeps it among 0, 90, 180 and 270.
        if (rotation == 360) {
            rotation = 0;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_filter);
        // Injection must run right after setContentView, because mGPUImage and rotate are used
        // below and are null until it runs.
        ButterKnife.inject(this);

        // The status-bar color can only be set from Lollipop on, while the toolbar gets the same
        // color on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#DD000000"));
        }
        getToolbar().setBackgroundColor(Color.parseColor("#DD000000"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageuri = getIntent().getData();

        // A ratio of 1 keeps the preview surface square.
        mGPUImage.setRatio(1f);
        mGPUImage.setImage(imageuri);

        // This list is shared. The adapter draws it, and the click listener indexes it by the
        // tapped position, so both must use the same list in the same order.
        filterLists = ImageTools.prepareFilter();

        hListView = (HListView) findViewById(R.id.hListView);
        arrayAdapter = new HListViewAdapter(this, filterLists);
        hListView.setAdapter(arrayAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The index is stored before notifyDataSetChanged, so the redraw moves the marker
                // to the tapped row.
                select = i;
                arrayAdapter.notifyDataSetChanged();

                // Each tap builds a new filter from the tapped entry's type, replacing the one
                // shown before.
                mGPUImage.setFilter(ImageTools.createFilterForType(PhotoFilterActivity.this,
                        filterLists.get(i).getFilterType()));
            }
        });
    }

    @Override protected boolean slideTransition() {
        return false;
    }

    /**
     * Saves the rendered picture and closes the screen with its URI as the result. The flag is set
     * first so that a second menu tap during the save does nothing.
     */
    public void done() {
        done = true;

        try {
            // If capture is interrupted, the flag is reset and the activity stays open, so the
            // user can tap done again.
            Uri uri = ImageTools.saveBitmapToCache(PhotoFilterActivity.this,
                    mGPUImage.capture());

            Intent data = new Intent();
            data.setData(uri);

            setResult(RESULT_OK, data);

            finish();
        } catch (InterruptedException e) {
            done = false;
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_filter, menu);
        return true;
    }

    /**
     * Only the done action is handled here; every other item, such as the home-up arrow, goes to
     * the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done:

                if (!done) {
                    done();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one row per Filter. Each row gets a fixed thumbnail chosen by its filter type and the
     * filter's name, and only the row at select shows the marker.
     */
    public class HListViewAdapter extends ArrayAdapter<Filter> {

        Context context;

        public HListViewAdapter(Context context, ArrayList<Filter> objects) {
            super(context, R.layout.row_filter, objects);
            this.context = context;
        }

        /**
         * Reuses convertView when the list offers one. The holder kept in its tag avoids looking
         * up the child views again.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // The parent is passed for layout parameters, with attachToRoot false, because the
                // list view adds the row itself.
                row = inflater.inflate(R.layout.row_filter, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            Filter filter = getItem(position);
            holder.textView.setText(filter.getName());

            // Each case loads a fixed drawable resized to 100 by 100 pixels into the preview. A
            // type without a case loads nothing, so a recycled row keeps the thumbnail it had
            // before.
            switch (filter.getFilterType()) {
                case CONTRAST:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.contrast)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case DILATION:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.dilation)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case GAUSSIAN_BLUR:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.gaussian_blur)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case GRAYSCALE:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.grayscale)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case HAZE:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.haze)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case KUWAHARA:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.kawuhara)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case MONOCHROME:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.monochrome)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case ORIGINAL:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.original)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case POSTERIZE:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.posterize)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case RGB_DILATION:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.rgb_dilation)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case SATURATION:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.saturation)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case SEPIA:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.sepia)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case SKETCH:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.sketch)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
                case VIGNETTE:
                    Picasso.with(PhotoFilterActivity.this)
                            .load(R.drawable.vignette)
                            .resize(100, 100)
                            .into(holder.preview);
                    break;
            }

            // Both branches are needed because rows are recycled: a reused row may still show the
            // marker from another position. GONE also frees the marker's space.
            if (position == select) {
                holder.select.setVisibility(View.VISIBLE);
            } else {
                holder.select.setVisibility(View.GONE);
            }

            return row;
        }

        /**
         * Holds a row's three child views, filled by injection when the row is first inflated.
         */
        class ViewHolder {
            @InjectView(R.id.preview) ImageView preview;
            @InjectView(R.id.select) TextView select;
            @InjectView(R.id.textView) TextView textView;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
