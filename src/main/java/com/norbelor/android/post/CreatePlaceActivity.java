/*
 * Lets the user name a new place, pick its category and position it by panning a map, then creates
 * it through HolaService. Tapping the icon launches ChoosePlaceCategoryActivity, whose result sets
 * placeCategory and the icon. The map starts centred just north of the user's location. The done
 * menu item runs create, whose callback hides the progress dialog and, on success, returns the
 * created Point to the caller.
 */
package com.norbelor.android.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norbelor.android.R;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.PlaceCategory;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

public class CreatePlaceActivity extends BaseActivity {


    @InjectView(R.id.chooseIcon) ImageView chooseIcon;
    @InjectView(R.id.placeName) EditText placeName;

    @OnClick(R.id.chooseIcon) void onClick() {
        startActivityForResult(new Intent(this, ChoosePlaceCategoryActivity.class), ACTION_REQUEST_CATEGORY);
    }

    private GoogleMap googleMap;

    private PlaceCategory placeCategory;

    /**
     * Request code that onActivityResult matches to recognise the category picker's answer.
     */
    private static final int ACTION_REQUEST_CATEGORY = 830;

    @Override protected boolean slideTransition() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_place);

        ButterKnife.inject(this);

        getToolbarTitle().setText(getString(R.string.create_place));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addCallback(createCallback);

        // Starts with no category, so create does nothing until the picker returns one.
        placeCategory = null;

        setUpMapIfNeeded();
    }

    /**
     * A cancelled picker leaves placeCategory and the icon unchanged, so an earlier choice still
     * stands.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_CATEGORY: {
                    placeCategory = data.getParcelableExtra("place_category");

                    ImageTools.picasso(this, placeCategory.getIcon(), chooseIcon,
                            R.drawable.ic_default_place_icon);

                    break;
                }
            }
        }
    }

    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            // getMap() can return null. In that case there is no setup, no camera move, and
            // create() does nothing, having no map to read from.
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            if (googleMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Turns off buildings, indoor maps, the location layer, the compass, the zoom buttons and
     * tilt, leaving a flat map the user pans to set the place's position.
     */
    private void setUpMap() {
        googleMap.setBuildingsEnabled(false);
        googleMap.setMyLocationEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);

        moveCameraToLocation(HolaService.with(this).user.getLatLng());
    }

    /**
     * An empty name shows a field error. A missing category or map does nothing, with no feedback.
     */
    private void create() {
        if (TextUtils.isEmpty(placeName.getText().toString())) {
            placeName.setError("Please specify name");
        }
        else if (placeCategory != null && googleMap != null) {
            showProgressDialog("Creating...", true);

            // The place's position is the camera's current centre. If the user never pans, that is
            // the user's location shifted north: a user at latitude 40.0000 creates the place at
            // 40.0003, about 33 metres away.
            HolaService.with(this).createPointName(placeName.getText().toString(), null, "place",
                    placeCategory.getIcon(), placeCategory.getCategory(), placeCategory.getSubCategory(),
                    googleMap.getCameraPosition().target,
                    null, null, null, null, createCallback);
        }
    }

    private HolaCallback.HolaCallbackObject createCallback = new HolaCallback.HolaCallbackObject() {
        @Override public void callback(Object o) {
            // The dialog closes before the result is checked, so a null result leaves the form
            // open for another try.
            hideProgressDialog();

            if (o != null) {
                Point point = (Point) o;
                Intent data = new Intent();
                // The created Point goes back to the caller under the place_category key.
                data.putExtra("place_category", (Parcelable) point);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };



    private void moveCameraToLocation(LatLng latLng) {
        // shift the camera target slightly north of the given location
        latLng = new LatLng(latLng.latitude + 0.0003, latLng.longitude);

        if (googleMap != null) {
            // moveCamera jumps without animation, so the map opens already in place.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_place, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // create runs, and the item still passes on to the superclass handling.
        if (item.getItemId() == R.id.action_done) {
            create();
        }

        return super.onOptionsItemSelected(item);
    }

}
