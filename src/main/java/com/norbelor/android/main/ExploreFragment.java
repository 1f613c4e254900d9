/*
 * Shows nearby posts as map markers and keeps them in step with the area the user is looking at. A
 * first location fix or a camera that has settled pushes a center onto latLngsList. onRefresh
 * drops markers that are out of view, and loadFeedsExplore asks HolaService for posts within the
 * visible width around the newest center. loadExploreCallback adds placeholder markers for new
 * posts. A MarkerGenerator for each marker then renders a custom icon off the main thread, and
 * generateMarkerCallback applies it on the UI thread. isLoadingExplore allows only one request at
 * a time; centers queued in the meantime are loaded from the callback.
 */
package com.norbelor.android.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.norbelor.android.PlaceDetailActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.tools.LocationTrackerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExploreFragment extends BaseFragment {

    /**
     * Bound in onCreateView. zoomOutText is the hint for an empty result, exploreLoading is the
     * spinner shown while a request runs, and frame and determineLocation are the other layout
     * views.
     */
    @InjectView(R.id.frame)
    FrameLayout frame;
    @InjectView(R.id.zoomOutText)
    TextView zoomOutText;
    @InjectView(R.id.determineLocation)
    TextView determineLocation;
    @InjectView(R.id.exploreLoading)
    ProgressBar exploreLoading;

    private GoogleMap googleMap;
    /**
     * Pending search centers, newest at index 0. loadFeedsExplore reads only the head and clears
     * the rest. An entry of (0,0) stands for the user's stored location.
     */
    private ArrayList<LatLng> latLngsList;

    /**
     * Maps a post id to its marker. A post shown at a place uses the same Marker object that
     * mapPointMarker holds under the place id. mapStatus keeps the Status for each post id so that
     * clicks and icon rendering can look it up.
     */
    private Map<String, Marker> mapStatusMarker;
    private Map<String, Marker> mapPointMarker;
    private Map<String, Status> mapStatus;

    /**
     * Placeholder icon rendered from marker_point_placeholder. Every new marker uses it until its
     * custom icon arrives.
     */
    private Bitmap marker_default;
    private String no_post_here;
    private String try_other_area;

    /**
     * Registers both callbacks with the host activity, which must therefore be a BaseActivity.
     * Also reads the two hint strings before onCreateView builds the zoom-out text from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseActivity) getActivity()).addCallback(loadExploreCallback);
        ((BaseActivity) getActivity()).addCallback(generateMarkerCallback);

        no_post_here = getString(R.string.no_post_here);
        try_other_area = getString(R.string.try_other_area);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_explore,
                container,
                false);

        // The views must be bound before setZoomOutText and the listeners touch them.
        ButterKnife.inject(this, rootView);
        marker_default = loadBitmapFromView(inflater.inflate(R.layout.marker_point_placeholder, null, false));

        latLngsList = new ArrayList<>();
        // Seeds the queue with the (0,0) sentinel. A load that runs before any fix or camera
        // change then searches around the user's stored location.
        latLngsList.add(0, new LatLng(0, 0));

        mapStatusMarker = new HashMap<>();
        mapStatus = new HashMap<>();
        mapPointMarker = new HashMap<>();

        // Needs the strings from onCreate and the injected zoomOutText. The map is set up
        // afterwards, once the inflated layout holds the map fragment.
        setZoomOutText();
        setUpMapIfNeeded();

        // locationListener unregisters itself after the first non-null fix.
        LocationTrackerService.setListener(locationListener);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The service holds its listener statically; the next view sets it again.
        LocationTrackerService.setListener(null);
    }

    /**
     * Clearing the flag lets camera changes start a new settle check. onPause sets it to true so
     * that no check starts while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        handlerIsWorking = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        handlerIsWorking = true;
    }

    /**
     * Starts a fresh search. Clearing both paging ids makes loadFeedsExplore send null for them,
     * and markers that have left the view are pruned before new ones arrive. If a load is already
     * running, the load call returns at once and the queued center waits for loadExploreCallback.
     */
    public void onRefresh() {

        determineLocation.setVisibility(View.GONE);

        lastLatest_id = "";
        lastPopular_id = "";
        zoomOutText.setVisibility(View.GONE);

        hidePointOutsideVisiblePart();
        loadFeedsExplore();
    }

    ////////////////////////////////////////////Map/////////////////////////////////////////////////////////


    public void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (googleMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (googleMap != null) {
                // Runs only on the first call that obtains a map, since later calls see googleMap
                // as non-null.
                setUpMap();
            }
        }
    }


    public void setUpMap() {
        googleMap.setBuildingsEnabled(false);
        googleMap.setMyLocationEnabled(true);
        googleMap.setIndoorEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);

        googleMap.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Targets are compared in their string form. Each camera change overwrites this
                // value so the polling runnable can tell whether the camera has moved since.
                lastCameraPosition = "" + cameraPosition.target;

                // Reload only once the camera has stopped moving for a while
                if (!handlerIsWorking) {
                    // The flag keeps a single polling runnable alive; further camera changes only
                    // update lastCameraPosition. The first check runs as soon as the handler
                    // reaches it and later checks every 2000 ms. When the current target string
                    // equals the last recorded one, the loop stops and a refresh starts.
                    handlerIsWorking = true;
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (googleMap != null) {
                                currentCameraPosition = "" + googleMap.getCameraPosition().target;
                                if (currentCameraPosition.equals(lastCameraPosition)) {
                                    handlerIsWorking = false;
                                    // The settled target is queued before onRefresh so that
                                    // loadFeedsExplore, or the callback of a load already running,
                                    // searches around it.
                                    latLngsList.add(0, googleMap.getCameraPosition().target);
                                    onRefresh();
                                } else {
                                    handler.postDelayed(this, 2000);
                                }
                            }
                        }
                    });
                }

            }

        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Finds the post whose marker was tapped by comparing marker ids. Posts with a
                // place open the place screen with its id and name; others open the post screen
                // with the post id.
                for (String postId : mapStatusMarker.keySet()) {
                    Marker posts_marker = mapStatusMarker.get(postId);
                    if (posts_marker != null && posts_marker.getId().equals(marker.getId())) {
                        if (hasPlace(mapStatus.get(postId))) {
                            startActivity(new Intent(getActivity(), PlaceDetailActivity.class)
                                    .putExtra("place_id", mapStatus.get(postId).getPlace_id().get_id())
                                    .putExtra("place_name", mapStatus.get(postId).getPlace_id().getName()));
                        } else {
                            startActivity(new Intent(getActivity(), StatusDetailActivity.class).putExtra("post_id", postId));
                        }
                    }
                }
                // Returning true consumes the tap, so the map neither centers on the marker nor
                // opens its info window.
                return true;
            }
        });

    }

    /**
     * Builds the empty-area hint: no_post_here followed by try_other_area in blue. Tapping the
     * second part zooms the camera out one level around its current target. LinkMovementMethod
     * lets the ClickableSpan receive taps, and isAdded guards the getResources call.
     */
    public void setZoomOutText() {

        if (isAdded()) {

            SpannableStringBuilder s1 = new SpannableStringBuilder(no_post_here);
            SpannableStringBuilder s2 = new SpannableStringBuilder(try_other_area);
            s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Blue)), 0, s2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        LatLng target = googleMap.getCameraPosition().target;
                        float zoom = googleMap.getCameraPosition().zoom - 1;
                        moveCameraToLocation(target, zoom);
                    } catch (Exception e) {
                    }
                }
            }, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            s1.append(s2);
            zoomOutText.setText(s1);

            zoomOutText.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * The two positions are the stringified targets that the settle check compares.
     * handlerIsWorking is true while a check is pending or while the fragment is paused.
     */
    private String lastCameraPosition = "";
    private String currentCameraPosition = "";
    private boolean handlerIsWorking = false;

    /**
     * isLoadingExplore allows one explore request at a time. The two ids are the paging values
     * returned by the last response, where an empty string means none.
     */
    private boolean isLoadingExplore = false;
    private String lastPopular_id = "";
    private String lastLatest_id = "";

    /**
     * True only when the post has a non-empty place id and a place position. getPlace_id() must
     * not return null, since both checks dereference it.
     */
    public boolean hasPlace(Status feed) {
        if (!TextUtils.isEmpty(feed.getPlace_id().get_id()) && feed.getPlace_id().getLatLng() != null) {
            return true;
        }
        return false;
    }


    /**
     * Sends one explore request unless one is already in flight. The radius is the visible width
     * in km converted to whole meters, so a 2.5 km wide view gives 2500; it becomes 1000 when that
     * value is 0 (no map or a degenerate view). The center is the head of latLngsList, with (0,0)
     * replaced by the user's stored location. The queue is then cleared, so older centers are
     * dropped.
     */
    public void loadFeedsExplore() {

        if (!isLoadingExplore) {
            isLoadingExplore = true;
            exploreLoading.setVisibility(View.VISIBLE);

            int radius_m = (int) (getRadiusFromVisiblePart() * 1000);

            if (googleMap != null && !latLngsList.isEmpty()) {

                LatLng location = latLngsList.get(0);
                latLngsList.clear();

                if (location.longitude == 0 && location.latitude == 0) {
                    location = HolaService.with(getActivity()).user.getLatLng();
                }

                if (radius_m == 0) {
                    radius_m = 1000;
                }

                HolaService.with(getActivity()).getExplore(location, "" + radius_m,
                        TextUtils.isEmpty(lastLatest_id) ? null : lastLatest_id,
                        TextUtils.isEmpty(lastPopular_id) ? null : lastPopular_id,
                        loadExploreCallback);

            } else {
                // With no map or no queued center there is nothing to search, so the in-flight
                // flag is released for a later call.
                isLoadingExplore = false;
            }
        }
    }

    /**
     * Runs when an explore request returns. The in-flight flag is cleared first so the follow-up
     * refresh below can start a new request. When results arrive, an empty list shows the zoom-out
     * hint, the paging ids are stored and new posts become markers. If a center was queued while
     * this request ran, onRefresh loads it right away. A null result only hides the spinner, and a
     * fragment no longer added is not touched.
     */
    private HolaCallback.HolaExploreCallback loadExploreCallback = new HolaCallback.HolaExploreCallback() {
        @Override
        public void callback(ArrayList<Object> results, String popular_id, String latest_id) {
            isLoadingExplore = false;

            if (isAdded() && results != null) {
                if (results.isEmpty()) {
                    zoomOutText.setVisibility(View.VISIBLE);
                }

                lastPopular_id = popular_id;
                lastLatest_id = latest_id;

                addMarkerFeedExplore(results);
                exploreLoading.setVisibility(View.GONE);
                if (!latLngsList.isEmpty()) {
                    onRefresh();
                }
            } else if (isAdded()) {
                exploreLoading.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Upper bound on how many ordinary posts get their text bubble in one rendering pass.
     */
    private int maxStatusOnMap = 4;


    /**
     * Every element of result must be a Status. Posts already on the map are skipped. A post with
     * a place gets a marker only when its place has none yet, so later posts at the same place are
     * not tracked. A post without a place needs its own position or it is ignored. New markers
     * anchor at (0.5, 0.8) of the placeholder icon.
     */
    public void addMarkerFeedExplore(ArrayList<Object> result) {
        for (int i = 0; i < result.size(); i++) {
            Status feed = (Status) result.get(i);

            if (!mapStatusMarker.containsKey(feed.get_id())) {

                if (hasPlace(feed)) {
                    if (!mapPointMarker.containsKey(feed.getPlace_id().get_id())) {

                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(marker_default))
                                        .position(feed.getPlace_id().getLatLng())
                                        .anchor(0.5f, 0.8f)
                        );

                        mapPointMarker.put(feed.getPlace_id().get_id(), marker);
                        mapStatus.put(feed.get_id(), feed);
                        mapStatusMarker.put(feed.get_id(), marker);
                    }

                } else if (feed.getLatLng() != null) {

                    Marker marker = googleMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(marker_default))
                                    .position(feed.getLatLng())
                                    .anchor(0.5f, 0.8f)
                    );

                    mapStatus.put(feed.get_id(), feed);
                    mapStatusMarker.put(feed.get_id(), marker);
                }
            }
        }

        // Every tracked marker, old and new, then has its icon rendered again. pickNRandom chooses
        // up to four iteration indexes that show text: 6 markers give 4 shuffled indexes out of 0
        // to 5, while 3 markers give all of 0 to 2. j is the iteration index checked against them.
        List<Integer> randomPickedPositions = pickNRandom(maxStatusOnMap, mapStatusMarker.size());
        int j = 0;
        for (String key : mapStatusMarker.keySet()) {

            // A post with ads always shows its text and is flagged as a shop. Clearing the picked
            // list means every marker iterated after an ad shows no text, while markers before it
            // keep their random pick.
            if (!TextUtils.isEmpty(mapStatus.get(key).getAds())) {
                new MarkerGenerator(getActivity(), mapStatusMarker.get(key), mapStatus.get(key), true, true)
                        .getViewInBackground(hasPlace(mapStatus.get(key)), generateMarkerCallback);
                randomPickedPositions.clear();
            } else {
                new MarkerGenerator(getActivity(), mapStatusMarker.get(key), mapStatus.get(key), randomPickedPositions.contains(j), false)
                        .getViewInBackground(hasPlace(mapStatus.get(key)), generateMarkerCallback);
            }
            j++;
        }
    }


    /**
     * Renders the custom icon for one marker. It inflates marker_point into a ViewHolder and loads
     * the point image, plus the author's picture when showStatus is set. It then turns the view
     * into a bitmap and passes it to the callback together with the marker and isShop. With a null
     * context the fields stay unset and getViewInBackground does nothing.
     */
    public class MarkerGenerator {

        Context context;
        Marker marker;
        Status feedStatus;
        ViewHolder holder;
        boolean showStatus;
        boolean isShop;

        Drawable ic_heart_small;
        int AppColor;

        public MarkerGenerator(Context context, Marker marker, Status feed, boolean showStatus, boolean isShop) {
            if (context != null) {
                this.context = context;
                this.marker = marker;
                this.feedStatus = feed;
                this.showStatus = showStatus;
                this.isShop = isShop;

                holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.marker_point, null, false));

                // The heart icon and accent color are read here because getStatusText runs later,
                // inside the image loader's listener.
                ic_heart_small = getResources().getDrawable(R.drawable.ic_heart_small);
                AppColor = getResources().getColor(R.color.AppColor);

            }
        }

        /**
         * Builds the bubble text. The post text is cut to 80 characters plus an ellipsis, so a
         * 100-character text becomes 83. Then ' @ ' and the place name in AppColor are added when
         * hasPlace is true. Last come a heart and the like count, unless the count is the string
         * 0.
         */
        public SpannableStringBuilder getStatusText(boolean hasPlace, Status status) {

            SpannableStringBuilder span = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(status.getText())) {

                if (status.getText().length() > 80) {
                    span.append(status.getText().substring(0, 80)).append("...");
                } else {
                    span.append(status.getText());
                }
            }

            if (hasPlace) {

                SpannableStringBuilder spanlocation = new SpannableStringBuilder(status.getPlace_id().getName());
                spanlocation.setSpan(new ForegroundColorSpan(AppColor), 0, spanlocation.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(" @ ").append(spanlocation);
            }

            if (!status.getLikes_count().equals("0")) {
                // Two spaces, the second covered by the heart ImageSpan. The non-breaking space
                // keeps the count next to the heart: a count of 5 ends in heart, no-break space,
                // 5.
                SpannableStringBuilder spanlike = new SpannableStringBuilder("  ");
                ic_heart_small.setBounds(0, 0, ic_heart_small.getIntrinsicWidth(), ic_heart_small.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(ic_heart_small, ImageSpan.ALIGN_BASELINE);
                spanlike.setSpan(imageSpan, spanlike.length() - 1, spanlike.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanlike.append("\u00A0").append(status.getLikes_count());
                span.append(spanlike);
            }

            return span;
        }

        /**
         * Works on a new thread that only starts the point image load; everything else runs in the
         * loader's completion listener. The image is the place's icon, or otherwise a thumbnail
         * chosen by the post's event type, with Default when that is empty. It is requested at 200
         * by 200, cropped, with no target view.
         */
        public void getViewInBackground(final boolean hasPlace, OnBitmapCompleteCallback callback) {
            if (context != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String pointImageUrl = hasPlace ?
                                feedStatus.getPlace_id().getIcon_image_url()
                                : "https://cdn.example/original/thumbnail/" + (TextUtils.isEmpty(feedStatus.getEvent_type()) ? "Default" : feedStatus.getEvent_type());

                        ImageSize targetSize = new ImageSize(200, 200);
                        NonViewAware imageAware = new NonViewAware(
                                targetSize, ViewScaleType.CROP
                        );

                        ImageLoader.getInstance().displayImage(pointImageUrl,
                                imageAware,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                        // Only completion is handled here, so when the point image
                                        // does not load no bitmap is produced and the marker keeps
                                        // its placeholder.
                                        if (loadedImage != null) {
                                            holder.pointImage.setImageBitmap(loadedImage);
                                        }

                                        // Place names longer than 10 characters keep their first 9
                                        // and get an ellipsis, so 'Central Station' becomes
                                        // 'Central S...'. The badge is hidden in both branches.
                                        if (hasPlace) {
                                            String place_name = feedStatus.getPlace_id().getName();
                                            if (place_name.length() > 10) {
                                                place_name = place_name.substring(0, 9) + "...";
                                            }

                                            holder.placeName.setText(place_name);
                                            holder.notificationBadge.setVisibility(View.GONE);
                                        } else {
                                            holder.placeName.setVisibility(View.GONE);
                                            holder.notificationBadge.setVisibility(View.GONE);
                                        }

                                        // Text-showing markers finish only after the profile
                                        // picture loads or fails, and both outcomes render and
                                        // report the view. Other markers hide the bubble and
                                        // report right away.
                                        if (showStatus) {
                                            holder.status.setText(getStatusText(hasPlace, feedStatus));

                                            // Friends and the current user get the real profile picture, others the avatar
                                            String profileimage;
                                            // Any exception while checking friendship or comparing
                                            // ids falls back to the avatar.
                                            try{
                                                if (HolaFriends.with(context).isFriends(feedStatus.getFrom().get_id())
                                                        || feedStatus.getFrom().get_id().equals(HolaService.with(getActivity()).user_id)) {
                                                    profileimage = feedStatus.getFrom().getProfile_image_120();
                                                } else {
                                                    profileimage = feedStatus.getFrom().getAvatar_image_map();
                                                }
                                            }catch (Exception e){
                                                profileimage = feedStatus.getFrom().getAvatar_image_map();
                                            }


                                            ImageSize targetSize = new ImageSize(200, 200);
                                            NonViewAware imageAware = new NonViewAware(
                                                    targetSize, ViewScaleType.CROP
                                            );
                                            ImageLoader.getInstance().displayImage(profileimage, imageAware, new SimpleImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                            if (callback != null) {
                                                                callback.onBitmapCompleteCallback(loadBitmapFromView(holder.view), marker, isShop);
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            if (loadedImage != null) {
                                                                holder.profileImage.setImageBitmap(loadedImage);
                                                            }

                                                            if (callback != null) {
                                                                callback.onBitmapCompleteCallback(loadBitmapFromView(holder.view), marker, isShop);
                                                            }
                                                        }
                                                    }
                                            );

                                        } else {
                                            holder.statusView.setVisibility(View.GONE);
                                            if (callback != null) {
                                                callback.onBitmapCompleteCallback(loadBitmapFromView(holder.view), marker, isShop);
                                            }
                                        }

                                    }
                                });


                    }
                }).start();
            }
        }


        /**
         * Views of one marker_point layout, bound through its ViewInjector. view is the layout
         * root that loadBitmapFromView renders.
         */
        class ViewHolder {
            @InjectView(R.id.notificationBadge)
            TextView notificationBadge;
            @InjectView(R.id.statusView)
            LinearLayout statusView;
            @InjectView(R.id.profileImage)
            CircleImageView profileImage;
            @InjectView(R.id.pointImage)
            ImageView pointImage;
            @InjectView(R.id.status)
            TextView status;
            @InjectView(R.id.placeName)
            TextView placeName;

            View view;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
                this.view = view;
            }
        }
    }

    /**
     * Applies a rendered icon on the UI thread, and does nothing once the fragment has no
     * activity. The anchor sits 22 pixels above the bitmap's bottom edge: a 110-pixel-high icon
     * gives (110 - 22) / 110 = 0.8. Shop markers open their info window, which MapWindowAdapter
     * fills. Any exception from the marker is dropped.
     */
    public void updateMarker(final Bitmap bitmap, final Marker marker, final boolean isShop) {

        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    float anchorY = (float) (bitmap.getHeight() - 22) / bitmap.getHeight();

                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        marker.setAnchor(0.5f, anchorY);

                        if (isShop) {
                            marker.showInfoWindow();
                        }

                    } catch (Exception e) {
                    }
                }
            });


        }

    }

    /**
     * Renders a detached view to a bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural size, layout places it at the origin, and the drawing cache holds the pixels that
     * are returned.
     */
    public static Bitmap loadBitmapFromView(View v) {

        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * Returns up to max distinct indexes from 0 to n-1 in random order. All n are shuffled and the
     * first max are kept, or all of them when max exceeds n; n = 0 yields an empty list. The
     * result is a view backed by the shuffled list.
     */
    public List<Integer> pickNRandom(int max, int n) {
        List<Integer> positions = new ArrayList<Integer>();

        for (int i = 0; i < n; i++) {
            positions.add(i);
        }

        Collections.shuffle(positions);
        return positions.subList(0, max > n ? positions.size() : max);
    }

    /**
     * Drops icons that arrive after the fragment is detached; otherwise passes them to
     * updateMarker.
     */
    private OnBitmapCompleteCallback generateMarkerCallback = new OnBitmapCompleteCallback() {
        @Override
        public void onBitmapCompleteCallback(Bitmap bitmap, Marker marker, boolean isShop) {
            if (isAdded()) {
                updateMarker(bitmap, marker, isShop);
            }
        }
    };

    /**
     * Extends HolaCallback so the same object can be passed to the activity's addCallback in
     * onCreate.
     */
    public interface OnBitmapCompleteCallback extends HolaCallback {
        public void onBitmapCompleteCallback(Bitmap bitmap, Marker marker, boolean isShop);
    }

    /////////////////////////////////Camera////////////////////////////////////////////////////////////

    private HolaCallback.HolaCallbackObject locationListener = new HolaCallback.HolaCallbackObject() {
        // Acts on the first non-null fix only and unregisters itself first. The camera jumps
        // without animation to zoom 17, since 0 selects the default. onRefresh then runs with the
        // queue as it is. The fix is queued afterwards, so the follow-up refresh in
        // loadExploreCallback searches around it.
        @Override
        public void callback(Object result) {
            if (result != null) {
                LocationTrackerService.setListener(null);
                moveCameraToLocation((LatLng) result, 0, false);
                onRefresh();
                latLngsList.add(0, (LatLng) result);
            }
        }
    };

    /**
     * Animates to location over 500 ms; a zoom of 0 means the default level 17. Exceptions from
     * the map are dropped.
     */
    private void moveCameraToLocation(LatLng location, float zoom) {
        try {
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location,
                        zoom == 0 ? 17 : zoom), 500, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same zoom rule as above; with animate set to false the camera moves at once.
     */
    private void moveCameraToLocation(LatLng location, float zoom, boolean animate) {
        if (animate) {
            moveCameraToLocation(location, zoom);
        } else {
            if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,
                        zoom == 0 ? 17 : zoom));
            }
        }
    }

    /////////////////////////////////Calculation////////////////////////////////////////////////////////////

    private double getRadiusFromVisiblePart() {
        // Returns the great-circle width of the visible region's bottom edge in km, which
        // loadFeedsExplore uses as its search radius. Returns 0 when there is no map.
        double dist_w = 0;
        if (googleMap != null) {

            VisibleRegion vRegion = googleMap.getProjection().getVisibleRegion();
            LatLng nearLeft = vRegion.nearLeft;
            LatLng nearRight = vRegion.nearRight;
            LatLng farLeft = vRegion.farLeft;
            LatLng farRight = vRegion.farRight;

            dist_w = distanceFromKiloMeter(nearLeft.latitude, nearLeft.longitude,
                    nearRight.latitude, nearRight.longitude);

            double dist_h = distanceFromKiloMeter(farLeft.latitude, farLeft.longitude,
                    farRight.latitude, farRight.longitude);
        }

        return dist_w;
    }

    /**
     * Haversine distance in km on a sphere of radius 6371 km. For example, two points 0.01 degrees
     * of latitude apart on one meridian are about 1.11 km apart.
     */
    private double distanceFromKiloMeter(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371; //km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadius * c;
    }


    /**
     * Removes markers outside the current visible bounds. Each check is posted to the UI thread. A
     * marker found outside is removed from the map and from mapStatusMarker, and for a place post
     * its place id also leaves mapPointMarker so that place can get a marker again. Exceptions are
     * dropped.
     */
    private void hidePointOutsideVisiblePart() {
        try {

            Iterator<Map.Entry<String, Marker>> it = mapStatusMarker.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<String, Marker> entry = it.next();
                final Marker markerToHide = entry.getValue();
                if (markerToHide != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                            if (!bounds.contains(markerToHide.getPosition())) {
                                if (hasPlace(mapStatus.get(entry.getKey()))) {
                                    mapPointMarker.remove(mapStatus.get(entry.getKey()).getPlace_id().get_id());
                                }
                                markerToHide.remove();
                                it.remove();
                            }

                        }
                    });


                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * Supplies the row_no_view layout as the whole info window for every marker. Because
     * getInfoWindow returns a view, getInfoContents is not used.
     */
    public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context context = null;

        public MapWindowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return LayoutInflater.from(context).inflate(R.layout.row_no_view, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }
}
