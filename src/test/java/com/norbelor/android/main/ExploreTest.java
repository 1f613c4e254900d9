package com.norbelor.android.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norbelor.android.BackendTestCase;
import com.norbelor.android.PlaceDetailActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.tools.LocationTrackerService;
import com.norbelor.sdk.view.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExploreTest extends BackendTestCase {

    @Test
    public void mapShowsAreaPostsAndPlacesAndOpensThem() throws Exception {
        signUp("explore");
        LatLng here = new LatLng(47.6101, -122.3421);
        LatLng market = new LatLng(here.latitude + 0.0006, here.longitude);
        LatLng corner = new LatLng(here.latitude - 0.0006, here.longitude + 0.0006);
        com.norbelor.sdk.model.Point place = place("Market", market);
        post("first at the market", here, place.get_id());
        post("second at the market", here, place.get_id());
        String status = post("on the corner", corner, null);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ExploreFragment explore = openExplore(main);
        locate(here);

        Intent placeIntent = tap(main, explore, market);
        assertEquals(PlaceDetailActivity.class.getName(), placeIntent.getComponent().getClassName());
        assertEquals(place.get_id(), placeIntent.getStringExtra("place_id"));
        assertEquals("Market", placeIntent.getStringExtra("place_name"));
        Intent statusIntent = tap(main, explore, corner);
        assertEquals(StatusDetailActivity.class.getName(), statusIntent.getComponent().getClassName());
        assertEquals(status, statusIntent.getStringExtra(HolaService.ARG_POST_ID));
        assertEquals(View.GONE, explore.zoomOutText.getVisibility());
        RecyclerView list = (RecyclerView) next(statusIntent).findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postContent))
                .getText().toString().endsWith("on the corner"));
    }

    @Test
    public void emptyAreaShowsLinkThatZoomsOut() throws Exception {
        signUp("explore");
        LatLng here = new LatLng(-45.0311, 168.6626);
        // Beyond the first view's radius, inside the view one level further out.
        LatLng further = new LatLng(here.latitude + 0.0029, here.longitude);
        String status = post("a little further", further, null);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ExploreFragment explore = openExplore(main);
        locate(here);
        waitFor(() -> explore.zoomOutText.getVisibility() == View.VISIBLE);
        assertEquals(here.toString(), map(explore).getCameraPosition().target.toString());

        Spanned link = (Spanned) explore.zoomOutText.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(explore.zoomOutText);
        assertEquals(16, map(explore).getCameraPosition().zoom, 0);
        assertEquals(status, tap(main, explore, further).getStringExtra(HolaService.ARG_POST_ID));
        assertEquals(View.GONE, explore.zoomOutText.getVisibility());
    }

    private static com.norbelor.sdk.model.Point place(String name, LatLng at) throws Exception {
        final List<Object> got = new ArrayList<>();
        service().createPointName(name, null, "place", System.getProperty("norbelor.webservice") + "/img/market.png",
                "Food", "Food", at, null, null, null, null, got::add);
        waitFor(() -> !got.isEmpty());
        return (com.norbelor.sdk.model.Point) got.get(0);
    }

    /** Posts a status of the signed-in user and returns its id. */
    private static String post(String text, LatLng at, String placeId) throws Exception {
        final Boolean[] ok = new Boolean[1];
        service().postStatusTo(service().user_id, service().user_id, text, null, null, at, null, placeId, null, "",
                true, false, b -> ok[0] = b);
        waitFor(() -> ok[0] != null);
        assertTrue(ok[0]);
        final List<Object> feed = new ArrayList<>();
        service().getUserFeed(service().user_id, 0, 1, (array, page, noti, noMore) -> feed.add(array.get(0)));
        waitFor(() -> !feed.isEmpty());
        return ((Status) feed.get(0)).get_id();
    }

    private static ExploreFragment openExplore(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_EXPLORE).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExploreFragment) {
                return (ExploreFragment) f;
            }
        }
        throw new AssertionError("no explore tab");
    }

    private static GoogleMap map(ExploreFragment explore) {
        return ((SupportMapFragment) explore.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Runs the location service MainActivity started and gives it a network fix at the given spot. */
    private static void locate(LatLng at) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(LocationTrackerService.class.getName()));
        Robolectric.buildService(LocationTrackerService.class, started).create();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Taps the map where the spot shows until a marker there starts a screen; returns its intent. */
    private static Intent tap(MainActivity main, ExploreFragment explore, LatLng at) throws Exception {
        View mapView = explore.getChildFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> {
            Point p = map(explore).getProjection().toScreenLocation(at);
            long t = SystemClock.uptimeMillis();
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return shadowOf(main).getNextStartedActivity();
    }
}
