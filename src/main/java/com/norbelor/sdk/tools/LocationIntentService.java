/*
 * Makes a one-shot location report for each handled intent. It reads the last known device
 * location through ReactiveLocationProvider. When HolaService has a signed-in user, it writes the
 * coordinates to that user and sends them to the location web service.
 */
package com.norbelor.sdk.tools;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.norbelor.sdk.HolaService;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.functions.Action1;

public class LocationIntentService extends IntentService{
    public LocationIntentService(String name) {
        super(name);
    }
    /**
     * The platform creates the service through this no-argument constructor, which names the
     * worker thread after the class.
     */
    public LocationIntentService() {
        super(LocationIntentService.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);
        // Takes a single last known location; a null result or an error sends nothing.
        locationProvider.getLastKnownLocation().subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                if (location != null) {
                    updateLocationToServer(location);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * HolaService is looked up again on each use. Without a user, nothing is stored or sent.
     */
    public void updateLocationToServer(Location location){
        if (HolaService.with(this).hasUser()){
            HolaService.with(this).user.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            HolaService.with(this).setUserLocationWebService(new LatLng(location.getLatitude(), location.getLongitude()), null);
        }
    }
}
