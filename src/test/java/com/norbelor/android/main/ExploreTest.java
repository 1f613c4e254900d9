/*
 * Runs the Explore tab's map against the live test backend. Each test signs up, seeds places and
 * posts through the base-class helpers, launches the app through the splash screen and switches to
 * the Explore tab. It then gives a location fix and acts on map spots by turning coordinates into
 * screen pixels. tap keeps sending a touch down/up pair at a spot until an activity start is
 * recorded, because markers arrive asynchronously after the fix. The second test covers the
 * zoom-out link that appears when nothing is close enough to show.
 */
package com.norbelor.android.main;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norbelor.android.BackendTestCase;
import com.norbelor.android.PlaceDetailActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.view.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExploreTest extends BackendTestCase {

    @Test
    public void mapShowsAreaPostsAndPlacesAndOpensThem() throws Exception {
        signUp("explore");
        LatLng here = new LatLng(47.6101, -122.3421);
        // 0.0006 degrees of latitude is roughly 67 m north, close enough to share the first view
        // yet far enough from the corner spot to be tapped apart.
        LatLng market = new LatLng(here.latitude + 0.0006, here.longitude);
        LatLng corner = new LatLng(here.latitude - 0.0006, here.longitude + 0.0006);
        com.norbelor.sdk.model.Point place = place("Market", market);
        // Both posts carry the place id but sit at here, so a tap on the market spot is expected
        // to open the place, not either post.
        post("first at the market", null, place.get_id(), here);
        post("second at the market", null, place.get_id(), here);
        // This status has no place, so its marker at the corner opens StatusDetailActivity with
        // this id.
        String status = post("on the corner", null, null, corner);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ExploreFragment explore = openExplore(main);
        locate(here);

        // Map markers are on screen by now, which is why the zoom-out link is expected to stay
        // hidden further down.
        Intent placeIntent = tap(main, explore, market);
        assertEquals(PlaceDetailActivity.class.getName(), placeIntent.getComponent().getClassName());
        assertEquals(place.get_id(), placeIntent.getStringExtra("place_id"));
        assertEquals("Market", placeIntent.getStringExtra("place_name"));
        Intent statusIntent = tap(main, explore, corner);
        assertEquals(StatusDetailActivity.class.getName(), statusIntent.getComponent().getClassName());
        assertEquals(status, statusIntent.getStringExtra(HolaService.ARG_POST_ID));
        assertEquals(View.GONE, explore.zoomOutText.getVisibility());
        // The row text starts with a prefix before the post text (the feed shows the author's name
        // first), so only the ending is matched.
        RecyclerView list = (RecyclerView) next(statusIntent).findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postContent)).endsWith("on the corner"));
    }

    @Test
    public void emptyAreaShowsLinkThatZoomsOut() throws Exception {
        signUp("explore");
        LatLng here = new LatLng(-45.0311, 168.6626);
        // Beyond the first view's radius, inside the view one level further out.
        LatLng further = new LatLng(here.latitude + 0.0029, here.longitude);
        // The only post lies about 320 m away (0.0029 degrees of latitude), so the first view
        // around here shows nothing.
        String status = post("a little further", null, null, further);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ExploreFragment explore = openExplore(main);
        locate(here);
        waitFor(() -> explore.zoomOutText.getVisibility() == View.VISIBLE);
        // The camera stays centred on the fix while the link is up; LatLng strings are compared
        // rather than raw doubles.
        assertEquals(here.toString(), map(explore).getCameraPosition().target.toString());

        clickLink(explore.zoomOutText);
        // A delta of 0 requires the link to set exactly zoom 16, the level at which the post
        // further away comes into view.
        assertEquals(16, map(explore).getCameraPosition().zoom, 0);
        assertEquals(status, tap(main, explore, further).getStringExtra(HolaService.ARG_POST_ID));
        assertEquals(View.GONE, explore.zoomOutText.getVisibility());
    }

    /**
     * Switches tabs by clicking the tab's custom view, as a user would, then looks up the fragment
     * that became active.
     */
    private static ExploreFragment openExplore(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_EXPLORE).performClick();
        return fragment(main, ExploreFragment.class);
    }

    private static GoogleMap map(ExploreFragment explore) {
        return ((SupportMapFragment) explore.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Taps the map where the spot shows until a marker there starts a screen; returns its intent. */
    private static Intent tap(MainActivity main, ExploreFragment explore, LatLng at) throws Exception {
        // Touches go to the map fragment's own view so they reach the map's marker hit test.
        View mapView = explore.getChildFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> {
            // The projection is read again on every attempt, since the camera can still be moving
            // between polls.
            Point p = map(explore).getProjection().toScreenLocation(at);
            long t = SystemClock.uptimeMillis();
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
            // peek leaves the recorded intent in place, so started(main) below can still take it.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return started(main);
    }
}
