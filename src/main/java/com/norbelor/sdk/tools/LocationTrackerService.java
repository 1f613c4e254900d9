/*
 * Runs as a started service that receives repeated location updates while it lives. Each non-null
 * fix is stored in static fields and marks location as available. The fix is sent to the location
 * web service when HolaService has a user, and is passed to the single static listener. Static
 * getters let other code read the latest fix without binding. onDestroy clears the flag and ends
 * the subscription.
 */
package com.norbelor.sdk.tools;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;
import rx.functions.Action1;

public class LocationTrackerService extends Service {
    private Subscription subscription;
    private static Location currentLocation;
    private static HolaCallback.HolaCallbackObject callback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Asks for a fix about every five minutes at balanced power, but accepts fixes delivered
        // as often as every five seconds.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(5 * 1000)
                .setInterval(5 * 60 * 1000);
        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);
        subscription = locationProvider.getUpdatedLocation(request)
                .subscribe( new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        if (location != null) {
                            updateLocationToServer(location);
                        }
                    }
                });
    }

    public void updateLocationToServer(Location location){
        canGetLocation = true;
        currentLocation = location;
        if (HolaService.with(this).hasUser()){
            HolaService.with(this).setUserLocationWebService(new LatLng(location.getLatitude(), location.getLongitude()), null);
        }
        // The listener gets the fix just stored, converted through getLatlng.
        if (callback != null){
            callback.callback(getLatlng());
        }
    }

    /**
     * Holds one listener shared by all instances. A new call replaces the previous one, and it
     * stays set after the service stops.
     */
    public static void setListener(HolaCallback.HolaCallbackObject newcallback){
        LocationTrackerService.callback = newcallback;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        canGetLocation = false;
        subscription.unsubscribe();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private static boolean canGetLocation = false;

    private static double latitude;
    private static double longitude;

    public static boolean canGetLocation() {
        return canGetLocation;
    }

    public static LatLng getLatlng(){
        // Before the first fix this yields (0, 0).
        return currentLocation != null ? new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()) : new LatLng(0, 0);
    }

    public double getLatitude() {
        // With no fix yet, the static field keeps its default of 0.0 and that value is returned.
        if(currentLocation != null){
            latitude = currentLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if(currentLocation != null){
            longitude = currentLocation.getLongitude();
        }
        return longitude;
    }
}
