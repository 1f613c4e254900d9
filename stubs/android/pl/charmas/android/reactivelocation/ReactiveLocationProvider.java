package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.Callable;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Stand-in for the reactive location library: the device's LocationManager as observables.
 * Balanced priority locates by network, any other by GPS.
 */
public class ReactiveLocationProvider {

    private final LocationManager locationManager;

    public ReactiveLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Emits each location update on the main looper until unsubscribed.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Action1<Emitter<Location>>() {
            @Override
            public void call(final Emitter<Location> emitter) {
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        emitter.onNext(location);
                    }
                };
                String provider = request.getPriority() == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                // Only priority and interval are used; settings such as smallest displacement or
                // number of updates are ignored, unlike the library's fused provider.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        locationManager.removeUpdates(listener);
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Emits the newest last known location of the enabled providers, or null when there is none.
     */
    public Observable<Location> getLastKnownLocation() {
        return Observable.fromCallable(new Callable<Location>() {
            @Override
            public Location call() {
                Location last = null;
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
                // Emits null when no provider has a location, where the library completes without
                // an item.
                return last;
            }
        });
    }
}
