/*
 * Composes a status post, either a photo with a draggable avatar overlay or a map card drawn from
 * a layout, and returns it to the caller with RESULT_OK. onCreate binds the views, starts async
 * requests for popular categories and nearby places, and draws the first map card. Child screens
 * for camera, friends, places, categories and avatar report through onActivityResult, which
 * updates point, tagFriendArrayList, defaultCat and currentEvent and redraws the current mode.
 * displayMap and displayImage set onMapView and keep canPost false while loading. The toolbar
 * button posts only while canPost is true, and post captures the shown frame as JPEG for
 * prepareData.
 */
package com.norbelor.android.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.AccessToken;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.norbelor.android.R;
import com.norbelor.android.avatar.AvatarActivity;
import com.norbelor.sdk.HolaAnalytic;
import com.norbelor.sdk.HolaAvatar;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.HolaSynTool;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.model.Post;
import com.norbelor.sdk.model.PostCategory;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.FacebookActivity;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.view.DragZoomTouch;
import com.norbelor.sdk.view.LockableScrollView;
import com.norbelor.sdk.view.SquareFrameLayout;
import com.norbelor.sdk.view.SquareImageView;
import com.norbelor.sdk.viewholder.post_image_map_holder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostStatusActivity extends FacebookActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * extras to read.
     */
    private static final int ACTION_REQUEST_FILTER = 40;
    private static final int ACTION_REQUEST_CREATE_PLACE = 30;
    private static final int ACTION_REQUEST_ACTIVITY = 120;
    private static final int ACTION_REQUEST_TAG_FRIEND = 830;
    private static final int ACTION_REQUEST_TAG_LOCATION = 847;
    private static final int ACTION_REQUEST_AVATAR = 992;
    /**
     * Bound by ButterKnife.inject(this) in onCreate, after setContentView, so these fields are
     * null before that point.
     */
    @InjectView(R.id.postImage) SquareImageView postImage;
    @InjectView(R.id.postText) EditText postText;
    @InjectView(R.id.mapFrameForPost) SquareFrameLayout mapFrameForPost;
    @InjectView(R.id.imageFrame) FrameLayout imageFrame;
    @InjectView(R.id.closeButton) ImageButton closeButton;
    @InjectView(R.id.decorateAvatar) ImageButton decorateAvatar;
    @InjectView(R.id.selectImage) ImageButton selectImage;
    @InjectView(R.id.addEvent) ImageButton addEvent;
    @InjectView(R.id.selectFriend) ImageButton selectFriend;
    @InjectView(R.id.myLocation) ImageButton myLocation;
    @InjectView(R.id.facebookToggle) ToggleButton facebookToggle;
    @InjectView(R.id.dragMoveText) TextView dragMoveText;
    @InjectView(R.id.tagFriend) TextView tagFriend;
    @InjectView(R.id.avatarImage) ImageView avatarImage;
    @InjectView(R.id.mapSnapShot) ImageView mapSnapShot;
    @InjectView(R.id.postImageMap) ImageView postImageMap;
    @InjectView(R.id.tagLocation) TextView tagLocation;
    @InjectView(R.id.mapFrame) FrameLayout mapFrame;
    @InjectView(R.id.progressBarMap) ProgressBar progressBarMap;
    @InjectView(R.id.switchAvatar) Switch switchAvatar;
    @InjectView(R.id.scrollView) LockableScrollView scrollView;
    /**
     * The photo returned by CameraActivity, kept so avatarForUserCallback can redraw the same
     * photo after an avatar change.
     */
    Uri imageUri;
    private GoogleMap googleMap;
    private HListView hListView;
    private IconPagerAdapter adapter;
    /**
     * The selected category, used for the card icon and the Post's title. A fresh PostCategory
     * replaces it when the selection is cleared.
     */
    private PostCategory defaultCat;
    /**
     * Ids of the categories shown in the bar, read from and saved to HolaSharePref.
     * categoryPopularCallback filters the popular list by these ids.
     */
    private ArrayList<String> addedCategories;
    /**
     * Every popular category received, handed to ChooseEventActivity so the user can pick one not
     * yet in the bar.
     */
    private ArrayList<PostCategory> allCategory;
    /**
     * The adapter's backing list. IconPagerAdapter holds this same list object, so after
     * setUpEventBar it is only added to and never reassigned.
     */
    private ArrayList<PostCategory> categories;
    /**
     * Nearby places from searchPlaceCallback plus places picked or created later; this list is
     * handed to TagPlaceActivity.
     */
    private ArrayList<Point> pointArrayList;
    /**
     * Ids of tagged friends, looked up through HolaFriends for names and avatars.
     */
    private ArrayList<String> tagFriendArrayList;
    /**
     * The tagged place, or null. displayMap and prepareData use it only while myLocation is
     * selected.
     */
    private Point point;
    /**
     * Returned to FacebookActivity through getHolaLogin. When called, it hides the progress dialog
     * and goes straight on to post().
     */
    private HolaCallback.HolaCallbackBooleanWithSession holaLoginCallback = new HolaCallback.HolaCallbackBooleanWithSession() {
        @Override
        public void callback(boolean success, AccessToken session) {
            hideProgressDialog();
            post();
        }
    };
    /**
     * Every result is added to allCategory first, then the bar's categories are chosen from the
     * same results. A null result changes nothing.
     */
    private HolaCallback.HolaCallbackArray categoryPopularCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> result) {
            if (result != null) {
                for (Object object : result) {
                    PostCategory category = (PostCategory)object;
                    allCategory.add(category);
                }
                if (addedCategories.isEmpty()) {
                    // No saved selection: the first seven results are taken in server order, so 10
                    // results give indices 0 to 6. Their ids go into addedCategories in memory
                    // only; nothing here writes them to HolaSharePref.
                    for (int i = 0; i < result.size(); i++) {
                        if (i < 7) {
                            PostCategory category = (PostCategory)result.get(i);
                            categories.add(category);
                            addedCategories.add(category.get_id());
                        }
                    }
                }
                else {
                    // With a saved selection, the results whose id is saved are kept in the order
                    // the server sent them. Saved ids missing from the results are not shown.
                    for (Object object : result) {
                        PostCategory category = (PostCategory) object;
                        if (addedCategories != null && addedCategories.contains(category.get_id())) {
                            categories.add(category);
                        }
                    }
                }
                // categories is the adapter's own list, so notifying the adapter is enough to show
                // the new items.
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Runs after HolaService.avatarForUser, which is started from the ACTION_REQUEST_AVATAR
     * result. It redraws whichever mode is showing so the new avatar appears.
     */
    private HolaCallback.HolaCallbackObject avatarForUserCallback = new HolaCallback.HolaCallbackObject() {
        @Override
        public void callback(Object object) {
            if (onMapView) {
                displayMap();
            }
            else {
                displayImage(imageUri);
            }
        }
    };
    /**
     * Replaces the place list with the sorted results. searchingPlace is cleared even on a null
     * result, so requestPickPlace stops waiting.
     */
    private HolaCallback.HolaCallbackArray searchPlaceCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> result) {
            if (result != null) {
                pointArrayList.clear();
                // sortPlace reorders result in place before the copy, so pointArrayList receives
                // the sorted order.
                sortPlace(result);
                for (Object object : result) {
                    Point point1 = (Point) object;
                    pointArrayList.add(point1);
                }
            }
            searchingPlace = false;
        }
    };
    /**
     * Debounce state for onChanged. handlerIsWorking marks a running check chain, idle_min is the
     * chain's period in milliseconds, and last_text_edit is the time of the latest keystroke.
     */
    boolean handlerIsWorking = false;
    long idle_min = 1000;
    long last_text_edit = 0;
    private Handler handler = new Handler();
    /**
     * Index into categories of the highlighted category, or -1 for none. IconPagerAdapter compares
     * each row position against it.
     */
    private int currentEvent = -1;
    /**
     * True while the map card is shown and false in photo mode. Only displayMap and displayImage
     * set it.
     */
    private boolean onMapView = true;
    /**
     * Gate for the toolbar post button. It is cleared when the preview is rebuilt, when text
     * changes and when posting starts; it is set again when the preview finishes or, in photo
     * mode, when typing pauses.
     */
    boolean canPost = false;
    /**
     * Starts true and is cleared only by searchPlaceCallback. requestPickPlace waits while it is
     * true.
     */
    private boolean searchingPlace = true;

    @OnCheckedChanged(R.id.switchAvatar) void setSwitchAvatar(boolean visibility) {
        if (visibility) {
            avatarImage.setVisibility(View.VISIBLE);
            dragMoveText.setVisibility(View.VISIBLE);
        }
        else {
            avatarImage.setVisibility(View.GONE);
            dragMoveText.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the toggle on without a stored Facebook token snaps it back off and shows a toast.
     * The setChecked(false) call re-enters this method with false, which does nothing.
     */
    @OnCheckedChanged(R.id.facebookToggle) void setFacebookToggle(boolean checked) {
        if (checked && TextUtils.isEmpty(HolaService.with(this).user.getFacebook_access_token())) {
            facebookToggle.setChecked(false);
            Toast.makeText(this, getString(R.string.not_connected_facebook), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches every bound button by view id. tagFriend and selectFriend open the same friend
     * picker, seeded with the current tags.
     */
    @OnClick({R.id.tagFriend, R.id.selectFriend, R.id.addEvent, R.id.selectImage, R.id.closeButton, R.id.decorateAvatar, R.id.myLocation}) void onClick(View view) {
        switch (view.getId()) {
            case R.id.addEvent: {
                HolaAnalytic.with(this).sendEvent("MORE_EVENT_TYPE");
                startActivityForResult(new Intent(this, ChooseEventActivity.class).putParcelableArrayListExtra("item_list", allCategory), ACTION_REQUEST_ACTIVITY);
                break;
            }
            case R.id.tagFriend: {
                startActivityForResult(new Intent(this, TagFriendActivity.class).putStringArrayListExtra("tag_friend", tagFriendArrayList), ACTION_REQUEST_TAG_FRIEND);
                break;
            }
            // Animates the photo frame away; the animation's end switches back to the map card.
            case R.id.closeButton: {
                scaleView(imageFrame);
                break;
            }
            case R.id.selectImage: {
                Intent intent = new Intent(this, CameraActivity.class);
                startActivityForResult(intent, ACTION_REQUEST_FILTER);
                break;
            }
            case R.id.decorateAvatar: {
                startActivityForResult(new Intent(this, AvatarActivity.class), ACTION_REQUEST_AVATAR);
                break;
            }
            case R.id.selectFriend: {
                startActivityForResult(new Intent(this, TagFriendActivity.class).putStringArrayListExtra("tag_friend", tagFriendArrayList), ACTION_REQUEST_TAG_FRIEND);
                break;
            }
            // Place picking first waits for the nearby search to finish.
            case R.id.myLocation: {
                requestPickPlace();
            }
        }
    }

    /**
     * Shrinks v to nothing over 400 ms toward a pivot at 97% of the parent's width and at its top
     * edge. setFillAfter(false) restores v's size when the animation ends, but onAnimationEnd
     * calls displayMap, which hides imageFrame, so the restored frame is never seen.
     */
    public void scaleView(View v) {
        Animation anim = new ScaleAnimation(
                1f, 0f, // Start and end values for the X axis scaling
                1f, 0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_PARENT, 0.97f, // Pivot point of X scaling
                Animation.RELATIVE_TO_PARENT, 0f); // Pivot point of Y scaling
        anim.setFillAfter(false);
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                displayMap();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(anim);
    }

    /**
     * Debounces typing: each keystroke clears canPost and stamps last_text_edit, and only the
     * first keystroke starts a check chain. A check passes once more than idle_min - 500 ms have
     * passed since the last keystroke; otherwise it re-checks after idle_min. Example: keys at 0
     * and 800 ms fail the check at about 0 and at 1000 (which needs more than 1300), then pass it
     * at 2000.
     */
    @OnTextChanged(R.id.postText) void onChanged(CharSequence text) {
        canPost = false;
        last_text_edit = System.currentTimeMillis();
        if (!handlerIsWorking) {
            handlerIsWorking = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
                        canPost = true;
                        if (handlerIsWorking) {
                            handlerIsWorking = false;
                            // In map mode the typed text is part of the card, so the card is
                            // redrawn. displayMap clears canPost again until the new card is
                            // ready.
                            if (onMapView) {
                                displayMap();
                            }
                        }
                    }
                    else {
                        handler.postDelayed(this, idle_min);
                    }
                }
            });
        }
    }

    @Override
    protected boolean slideTransition() {
        return false;
    }

    @Override
    public HolaCallback.HolaCallbackBooleanWithSession getHolaLogin() {
        return holaLoginCallback;
    }

    /**
     * The order matters: the layout is set and bound before any field is touched, the lists exist
     * before the adapter and callbacks use them, and the map is fetched before the first
     * displayMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_status);
        ButterKnife.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.LightGrey));
        }
        // The toolbar's extra button posts only when canPost is true, so taps while the preview is
        // loading or while the user is typing are ignored.
        getToolbarMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPost) {
                    checkFacebook();
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HolaAnalytic.with(this).sendEvent("WILL_PIN_STATUS");
        // The three callbacks are passed to the base class through addCallback before the requests
        // that report to them are made.
        addCallback(categoryPopularCallback);
        addCallback(avatarForUserCallback);
        addCallback(searchPlaceCallback);
        hListView = (HListView)findViewById(R.id.hListView);
        addedCategories = new ArrayList<>();
        pointArrayList = new ArrayList<Point>();
        tagFriendArrayList = new ArrayList<String>();
        tagFriend.setVisibility(View.GONE);
        dragMoveText.setVisibility(View.GONE);
        defaultCat = new PostCategory();
        allCategory = new ArrayList<>();
        // The stored category ids replace the empty list created above; categoryPopularCallback
        // reads this list.
        addedCategories = HolaSharePref.getPrefCategoryArray(this);
        // categories must exist before setUpEventBar, which hands this list to the adapter.
        categories = new ArrayList<>();
        setUpMapIfNeeded();
        setUpButtonBar();
        setUpEventBar();
        displayMap();
        updateTagPlace();
        searchPlaceNearby();
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled child leaves state unchanged. Each branch
     * reads the extra its child sets, then redraws the map card when it is shown, or in photo mode
     * refreshes only the location label.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_CREATE_PLACE: {
                    // The created place is added to the picker's list and becomes the tagged
                    // point.
                    Point pointCreated = data.getParcelableExtra("place_category");

                    pointArrayList.add(pointCreated);
                    point = pointCreated;
                    if (point != null && onMapView) {
                        displayMap();
                    }
                    else {
                        updateTagPlace();
                    }
                    break;
                }
                case ACTION_REQUEST_FILTER: {
                    // Any photo returned switches the screen to photo mode.
                    imageUri = data.getData();
                    displayImage(imageUri);
                    break;
                }
                case ACTION_REQUEST_ACTIVITY: {
                    // If the id is already in addedCategories, its position in categories becomes
                    // the selected index. A new id is appended, saved and selected as the last entry.
                    // The adapter highlights that same index in categories.
                    defaultCat = data.getParcelableExtra("activity");
                    if (addedCategories == null) {
                        addedCategories = new ArrayList<String>();
                    }
                    if (addedCategories.contains(defaultCat.get_id())) {
                        // If the id is saved but not yet in categories, for example before the
                        // popular list has arrived, the loop finds nothing and currentEvent keeps
                        // its old value.
                        int cat = 0;
                        for (PostCategory c : categories) {
                            if (c.get_id().equals(defaultCat.get_id())) {
                                currentEvent = cat;
                                break;
                            }
                            cat++;
                        }
                    } else {
                        addedCategories.add(defaultCat.get_id());
                        HolaSharePref.setPrefCategoryArray(this, addedCategories);
                        categories.add(defaultCat);
                        currentEvent = categories.size() - 1;
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls the bar to the selected entry.
                    hListView.setSelection(currentEvent);
                    if (onMapView) {
                        displayMap();
                    }
                    else {
                        updateTagPlace();
                    }
                    break;
                }
                case ACTION_REQUEST_TAG_FRIEND: {
                    // The picker returns the full new tag list, so it replaces the old list
                    // instead of merging with it.
                    tagFriendArrayList.clear();
                    tagFriendArrayList.addAll(data.getStringArrayListExtra("tag_friend"));
                    updateTagFriend();
                    break;
                }
                case ACTION_REQUEST_TAG_LOCATION: {
                    Point pointResponse = data.getParcelableExtra("tag_location");
                    // A place whose id is already known reuses that Point object, so the list
                    // gains no duplicate; an unknown place is appended. A null extra clears the
                    // tag.
                    if (pointResponse != null) {
                        boolean createPoint = true;
                        for (Point localPoint : pointArrayList) {
                            if (localPoint.get_id().equals(pointResponse.get_id())) {
                                createPoint = false;
                                point = localPoint;
                                break;
                            }
                        }
                        if (createPoint) {
                            pointArrayList.add(pointResponse);
                            point = pointResponse;
                        }
                    }
                    else {
                        point = null;
                    }
                    // myLocation's selected state mirrors whether a place is tagged, and
                    // displayMap and prepareData check both.
                    if (point != null) {
                        myLocation.setSelected(true);
                    }
                    else {
                        myLocation.setSelected(false);
                    }
                    if (onMapView) {
                        displayMap();
                    }
                    else {
                        updateTagPlace();
                    }
                    break;
                }
                case ACTION_REQUEST_AVATAR: {
                    // The avatar is reloaded only when isEquipChange(false) reports a change. The
                    // redraw in avatarForUserCallback later hides progressBarMap or calls
                    // hideProgressDialog when its loads end.
                    if (HolaAvatar.with(this).isEquipChange(false)) {
                        if (onMapView) {
                            progressBarMap.setVisibility(View.VISIBLE);
                        }
                        else {
                            showProgressDialog(getString(R.string.loading), false);
                        }
                        HolaService.with(this).avatarForUser(avatarForUserCallback);
                    }
                    break;
                }
            }
        }
    }

    /**
     * getMap can return null. In that case googleMap stays null and the map calls below are
     * skipped, because each one checks for null.
     */
    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            googleMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
            if (googleMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Makes the map a static backdrop with no buildings, location dot, zoom controls or gestures,
     * then centres it on the user.
     */
    private void setUpMap() {
        googleMap.setBuildingsEnabled(false);
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Returning true consumes marker taps, so the map skips its default camera move and
            // info window.
            boolean doNotMoveCameraToCenterMarker = true;
            @Override
            public boolean onMarkerClick(Marker marker) {
                return doNotMoveCameraToCenterMarker;
            }
        });

        moveCameraToLocation(HolaService.with(this).user.getLatLng());
    }

    /**
     * Animates the camera to latLng at zoom 16 over 500 ms; without a map it does nothing.
     */
    private void moveCameraToLocation(LatLng latLng) {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16), 500, null);
        }
    }

    /**
     * Sets the starting button states: avatar overlay on, nothing tagged, and Facebook sharing on
     * exactly when the user has a Facebook token.
     */
    private void setUpButtonBar() {
        switchAvatar.setChecked(true);
        selectImage.setSelected(false);
        selectFriend.setSelected(false);
        myLocation.setSelected(false);
        if (TextUtils.isEmpty(HolaService.with(this).user.getFacebook_access_token())) {
            facebookToggle.setChecked(false);
        }
        else {
            facebookToggle.setChecked(true);
        }
        // Dragging the avatar would otherwise scroll the page, so scrolling is locked from finger
        // down to finger up, and the hint text hides on the first touch. DragZoomTouch does the
        // actual move.
        avatarImage.setOnTouchListener(new DragZoomTouch() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch(e.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        scrollView.setScrollingEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollView.setScrollingEnabled(true);
                        break;
                }
                dragMoveText.setVisibility(View.GONE);
                return super.onTouch(v, e);
            }
        });
    }

    /**
     * Tapping the highlighted category clears the selection, and tapping another selects it. Then
     * the location label and, in map mode, the card are refreshed. The popular-category request
     * fills the bar asynchronously.
     */
    private void setUpEventBar() {
        adapter = new IconPagerAdapter(PostStatusActivity.this, categories);
        hListView.setAdapter(adapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (currentEvent == position) {
                    currentEvent = -1;
                    defaultCat = new PostCategory();
                } else {
                    currentEvent = position;
                    defaultCat = categories.get(currentEvent);
                }
                adapter.notifyDataSetChanged();
                updateTagPlace();
                if (onMapView) {
                    displayMap();
                }
            }
        });
        HolaService.with(this).getCategoryPopular(categoryPopularCallback);
        updateTagPlace();
    }

    /**
     * Sorts results in place, best first. The inner comparator orders by score ascending, then by
     * distance from the user ascending; reverseOrder flips both, so higher scores come first and,
     * at equal score, farther places come first. Both differences are cast to int, so 1.2 km
     * against 1.9 km gives (int)(-0.7) = 0 and the two places compare equal. Coordinates and
     * scores are strings, parsed on every comparison.
     */
    public void sortPlace(ArrayList<Object> results) {
        final LatLng userLatLng = HolaService.with(this).user.getLatLng();
        Collections.sort(results, Collections.reverseOrder(new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                double lat1 = Double.parseDouble(((Point) o1).getLatitude());
                double lon1 = Double.parseDouble(((Point) o1).getLongitude());
                double lat2 = Double.parseDouble(((Point) o2).getLatitude());
                double lon2 = Double.parseDouble(((Point) o2).getLongitude());
                long score1 = Long.parseLong(((Point) o1).getScore());
                long score2 = Long.parseLong(((Point) o2).getScore());
                if (score1 - score2 == 0) {
                    return (int)(distanceFromKiloMeter(userLatLng.latitude, userLatLng.longitude, lat1, lon1) - distanceFromKiloMeter(userLatLng.latitude, userLatLng.longitude, lat2, lon2));
                }
                return (int)(score1 - score2);
            }
        }));
    }

    /**
     * Starts the nearby-place request around the user's position; the result arrives in
     * searchPlaceCallback, which clears searchingPlace.
     */
    private void searchPlaceNearby() {
        HolaService.with(this).getPointNearBy(HolaService.with(this).user.getLatLng(), 1500, "", searchPlaceCallback);
    }

    /**
     * Builds the label "with A, B and C" from R.string.with and R.string.and: after the first
     * name, ", " comes before each name, or " and " before the last one. Two friends give "with A
     * and B", and names are tinted AppColor.
     */
    private void updateTagFriend() {
        if (tagFriendArrayList != null && !tagFriendArrayList.isEmpty()) {
            selectFriend.setSelected(true);
            SpannableStringBuilder tagFriendSpan = new SpannableStringBuilder(getResources().getString(R.string.with) + " ");
            for (int i = 0; i < tagFriendArrayList.size(); i++) {
                User tagUserTmp = HolaFriends.with(this).getFriend(tagFriendArrayList.get(i));
                SpannableStringBuilder span1 = new SpannableStringBuilder(tagUserTmp.getDisplayname());
                span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.AppColor)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (i > 0 && tagFriendArrayList.size() > 1) {
                    if (i == tagFriendArrayList.size() - 1) {
                        tagFriendSpan.append(" " + getResources().getString(R.string.and) + " ");
                    }
                    else {
                        tagFriendSpan.append(", ");
                    }
                }
                tagFriendSpan.append(span1);
            }
            tagFriend.setText(tagFriendSpan);
            selectFriend.setSelected(true);
            tagFriend.setVisibility(View.VISIBLE);
        }
        else {
            selectFriend.setSelected(false);
            tagFriend.setVisibility(View.GONE);
        }
        // The card repeats the tags, so it is rebuilt in map mode.
        if (onMapView) {
            displayMap();
        }
    }

    /**
     * Sets tagLocation to " At " plus the tagged place's name, or the user's geocoded address when
     * no place is set. Unlike displayMap, it uses point without checking myLocation. The whole
     * name is a ClickableSpan that opens the place picker, and LinkMovementMethod lets the
     * TextView deliver clicks to it. An empty name leaves the label empty.
     */
    private void updateTagPlace() {
        final LatLng latLng = HolaService.with(this).user.getLatLng();
        final String currentLocation = getAddress(latLng.latitude, latLng.longitude);
        SpannableStringBuilder span1 = new SpannableStringBuilder();
        SpannableStringBuilder span2;
        if (point == null) {
            span2 = new SpannableStringBuilder(currentLocation);
        }
        else {
            span2 = new SpannableStringBuilder(point.getName());
        }
        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.LightGrey)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View v) {
                              requestPickPlace();
                          }
                      }, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(span2)) {
            span1.append(" At ").append(span2);
        }
        tagLocation.setText(span1);
        tagLocation.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hands a failed or cancelled load on to onLoadingComplete with no bitmap, so what waits on the
     * load goes on.
     */
    private abstract static class LoadEndListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            onLoadingComplete(imageUri, view, null);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            onLoadingComplete(imageUri, view, null);
        }
    }

    /**
     * Switches to photo mode. canPost stays false until the photo has loaded and the avatar has
     * loaded or failed.
     * The photo is decoded on THREAD_POOL_EXECUTOR, so it runs in parallel with other AsyncTasks.
     * A failed load leaves the bitmap null.
     */
    private void displayImage(final Uri imageUri, final int rotation) {
        canPost = false;
        onMapView = false;
        mapFrame.setVisibility(View.GONE);
        switchAvatar.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        imageFrame.setVisibility(View.VISIBLE);
        postImage.setVisibility(View.VISIBLE);
        // The overlay follows the switch, so returning to photo mode keeps the user's last choice.
        if (switchAvatar.isChecked()) {
            dragMoveText.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
        }
        else {
            dragMoveText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
        }

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(getString(R.string.loading), false);
            }
            // Runs off the UI thread. A null imageUri or any load error is caught here and yields
            // a null bitmap.
            protected Bitmap doInBackground(Void... unused) {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(imageUri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
            // Back on the UI thread, the avatar is loaded next, and the photo bitmap is held until
            // that load ends, so both images appear in the same step.
            protected void onPostExecute(final Bitmap bitmap) {
                ImageLoader.getInstance().loadImage(HolaService.with(PostStatusActivity.this).user.getAvatar_image_full(), new LoadEndListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        hideProgressDialog();
                        selectImage.setSelected(true);
                        postImage.setImageBitmap(bitmap);
                        postImage.setRotation(rotation);
                        avatarImage.setImageBitmap(loadedImage);
                        canPost = true;
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Used for new photos and for redraws; this overload always passes rotation 0.
     */
    private void displayImage(Uri imageUri) {
        displayImage(imageUri, 0);
    }

    /**
     * Rebuilds the map preview card: bold name, optional text, tagged friends and location.
     * canPost becomes true only after every image on the card has loaded or failed and the card is
     * drawn into postImageMap.
     */
    private void displayMap() {
        canPost = false;
        onMapView = true;
        selectImage.setSelected(false);
        mapFrame.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        imageFrame.setVisibility(View.GONE);
        switchAvatar.setVisibility(View.GONE);
        progressBarMap.setVisibility(View.VISIBLE);
        dragMoveText.setVisibility(View.INVISIBLE);
        postImage.setVisibility(View.INVISIBLE);
        avatarImage.setVisibility(View.INVISIBLE);
        // Removes anything drawn on the map before the new card is built.
        if (googleMap != null) {
            googleMap.clear();
        }
        updateTagPlace();
        LatLng latLng;
        // The camera follows the tagged place only while myLocation is selected; otherwise it uses
        // the user's position.
        if (myLocation.isSelected() && point != null) {
            latLng = point.getLatLng();
        }
        else {
            latLng = HolaService.with(this).user.getLatLng();
        }
        moveCameraToLocation(latLng);
        // A new holder is built on each redraw, so loadBitmapFromView scales each holder only
        // once.
        final post_image_map_holder post_image_map = new post_image_map_holder(this, mapFrameForPost);
        SpannableStringBuilder span1 = new SpannableStringBuilder();
        // Example: user Ann types hello and tags Bob and Cy at Cafe, giving "Ann hello with Bob Cy
        // @ Cafe", with the name bold and the friends and place bold in AppColor.
        span1.append(Html.fromHtml("<b>" + HolaService.with(this).user.getDisplayname() + "</b>" + (TextUtils.isEmpty(postText.getText().toString()) ? "" : " " + postText.getText().toString() + " ")));
        if (tagFriendArrayList.size() > 0) {
            SpannableStringBuilder tagFriendSpan = new SpannableStringBuilder();
            for (int i = 0; i < tagFriendArrayList.size(); i++) {
                User tagUserTmp = HolaFriends.with(this).getFriend(tagFriendArrayList.get(i));
                SpannableStringBuilder span2 = new SpannableStringBuilder(tagUserTmp.getDisplayname());
                span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.AppColor)), 0, tagUserTmp.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span2.setSpan(new StyleSpan(Typeface.BOLD), 0, tagUserTmp.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagFriendSpan.append(span2).append(" ");
            }
            span1.append("with ").append(tagFriendSpan);
        }
        if (myLocation.isSelected() && point != null) {
            SpannableStringBuilder span2 = new SpannableStringBuilder(point.getName());
            span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.AppColor)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new StyleSpan(Typeface.BOLD), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The no-break space keeps "@" on the same line as the place name.
            span1.append(" @\u00a0").append(span2);
        }
        else {
            String currentLocation = getAddress(latLng.latitude, latLng.longitude);
            if (!TextUtils.isEmpty(currentLocation)) {
                span1.append(" @\u00a0").append(currentLocation);
            }
        }
        post_image_map.statusView.setText(span1);
        // Each redraw makes two getSyn calls, one from the avatar load and one from whichever
        // point-icon branch runs below. Only a true result goes on to updateTagFriendAvatar.
        final HolaSynTool tool = new HolaSynTool(2);
        ImageLoader.getInstance().loadImage(HolaService.with(this).user.getAvatar_image_full(), new LoadEndListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                post_image_map.avatarImageMap.setImageBitmap(loadedImage);
                if (tool.getSyn()) {
                    updateTagFriendAvatar(post_image_map);
                }
            }
        });
        if (myLocation.isSelected() && point != null) {
            ImageLoader.getInstance().loadImage(point.getIcon_image_url(), new LoadEndListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    post_image_map.pointImage.setImageBitmap(loadedImage);
                    if (tool.getSyn()) {
                        updateTagFriendAvatar(post_image_map);
                    }
                }
            });
        }
        else if (TextUtils.isEmpty(defaultCat.get_id())) {
            post_image_map.pointImage.setImageResource(R.drawable.default_post_icon);
            if (tool.getSyn()) {
                updateTagFriendAvatar(post_image_map);
            }
        }
        else {
            // Same handling as LoadEndListener, except that a failed or cancelled icon leaves
            // pointImage unchanged instead of setting a null bitmap.
            ImageLoader.getInstance().loadImage(defaultCat.getIcon_full(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (tool.getSyn()) {
                        updateTagFriendAvatar(post_image_map);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (tool.getSyn()) {
                        updateTagFriendAvatar(post_image_map);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    post_image_map.pointImage.setImageBitmap(loadedImage);
                    if (tool.getSyn()) {
                        updateTagFriendAvatar(post_image_map);
                    }
                }
            });
        }
    }

    /**
     * Second stage of the card. With tags, it loads at most four friend avatars, and the
     * HolaSynTool count matches the number of loads started, so 6 friends give 4. Each load ends
     * in setAvatarImage, with a null bitmap on failure or cancel. With no tags, the card is
     * complete now and is captured straight into postImageMap.
     */
    private void updateTagFriendAvatar(final post_image_map_holder post_image_map) {
        if (tagFriendArrayList.size() > 0) {
            HolaSynTool tool;
            if (tagFriendArrayList.size() > 4) {
                tool = new HolaSynTool(4);
            }
            else {
                tool = new HolaSynTool(tagFriendArrayList.size());
            }
            for (int i = 0; i < tagFriendArrayList.size(); i++) {
                if (i < 4) {
                    // index selects avatar slot 0 to 3; the final copies let the listener use
                    // them.
                    final int index = i;
                    final HolaSynTool localTool = tool;
                    User tagUserTmp = HolaFriends.with(this).getFriend(tagFriendArrayList.get(i));
                    ImageLoader.getInstance().loadImage(tagUserTmp.getAvatar_image_map(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            setAvatarImage(post_image_map, null, index, localTool);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            setAvatarImage(post_image_map, null, index, localTool);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            setAvatarImage(post_image_map, loadedImage, index, localTool);
                        }
                    });
                }
            }
        }
        else {
            canPost = true;
            progressBarMap.setVisibility(View.GONE);
            postImageMap.setImageBitmap(loadBitmapFromView(post_image_map));
        }
    }

    /**
     * Fills avatar slot count (0 to 3) when a bitmap arrived; a null bitmap leaves that slot as it
     * was. Each call makes one getSyn call, and the call that gets true finishes the card: canPost
     * is set, the spinner is hidden and the card is captured into postImageMap. runOnUiThread
     * keeps these view changes on the UI thread.
     */
    private void setAvatarImage(final post_image_map_holder post_image_map, final Bitmap bitmap, final int count, final HolaSynTool tool) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (count) {
                    case 0:
                        if (bitmap != null) {
                            post_image_map.avatar1.setVisibility(View.VISIBLE);
                            post_image_map.avatar1.setImageBitmap(bitmap);
                        }
                        if (tool.getSyn()) {
                            canPost = true;
                            progressBarMap.setVisibility(View.GONE);
                            postImageMap.setImageBitmap(loadBitmapFromView(post_image_map));
                        }
                        break;
                    case 1:
                        if (bitmap != null) {
                            post_image_map.avatar2.setVisibility(View.VISIBLE);
                            post_image_map.avatar2.setImageBitmap(bitmap);
                        }
                        if (tool.getSyn()) {
                            canPost = true;
                            progressBarMap.setVisibility(View.GONE);
                            postImageMap.setImageBitmap(loadBitmapFromView(post_image_map));
                        }
                        break;
                    case 2:
                        if (bitmap != null) {
                            post_image_map.avatar3.setVisibility(View.VISIBLE);
                            post_image_map.avatar3.setImageBitmap(bitmap);
                        }
                        if (tool.getSyn()) {
                            canPost = true;
                            progressBarMap.setVisibility(View.GONE);
                            postImageMap.setImageBitmap(loadBitmapFromView(post_image_map));
                        }
                        break;
                    case 3:
                        if (bitmap != null) {
                            post_image_map.avatar4.setVisibility(View.VISIBLE);
                            post_image_map.avatar4.setImageBitmap(bitmap);
                        }
                        if (tool.getSyn()) {
                            canPost = true;
                            progressBarMap.setVisibility(View.GONE);
                            postImageMap.setImageBitmap(loadBitmapFromView(post_image_map));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Scales v's width, height and four margins by ratio, rounding each value, so ratio 1.125
     * turns 40 px into 45 px. The cast requires MarginLayoutParams and throws ClassCastException
     * otherwise.
     */
    public void setRatio(View v, float ratio) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = Math.round(params.height * ratio);
        params.width = Math.round(params.width * ratio);
        v.setLayoutParams(params);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.bottomMargin = Math.round(lp.bottomMargin * ratio);
        lp.leftMargin = Math.round(lp.leftMargin * ratio);
        lp.rightMargin = Math.round(lp.rightMargin * ratio);
        lp.topMargin = Math.round(lp.topMargin * ratio);
        v.setLayoutParams(lp);
    }

    /**
     * dp = px / (densityDpi / 160), so 1080 px at 480 dpi gives 1080 / 3 = 360 dp.
     */
    public float convertPixelsToDp(float px){
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Renders the card at the size of mapFrameForPost. ratio is the frame's height in dp divided
     * by 320, so 360 dp gives 1.125, and each sized part of the holder is multiplied by it. The
     * holder's views are changed in place, so a second call on the same holder would scale them
     * again.
     */
    public Bitmap loadBitmapFromView(post_image_map_holder holder) {
        float ratio = convertPixelsToDp(mapFrameForPost.getHeight())/320f;
        setRatio(holder.squareFrameLayout, ratio);
        setRatio(holder.imageFrameMap, ratio);
        setRatio(holder.avatar1, ratio);
        setRatio(holder.avatar2, ratio);
        setRatio(holder.avatar3, ratio);
        setRatio(holder.avatar4, ratio);
        setRatio(holder.avatarImageMap, ratio);
        setRatio(holder.pointImage, ratio);

        // The text size is read in pixels and written back in pixels, so it scales like the other
        // sizes.
        holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.statusView.getTextSize() * ratio);
        holder.statusBackground.setPadding(Math.round(holder.statusBackground.getPaddingLeft() * ratio), Math.round(holder.statusBackground.getPaddingTop() * ratio), Math.round(holder.statusBackground.getPaddingRight() * ratio), Math.round(holder.statusBackground.getPaddingBottom() * ratio));

        ViewGroup.LayoutParams params = holder.statusBackground.getLayoutParams();
        params.height = Math.round(params.height * ratio);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.statusBackground.getLayoutParams();
        lp.bottomMargin = Math.round(lp.bottomMargin * ratio);
        lp.leftMargin = Math.round(lp.leftMargin * ratio);
        lp.rightMargin = Math.round(lp.rightMargin * ratio);
        holder.statusBackground.setLayoutParams(params);
        holder.statusBackground.setLayoutParams(lp);

        // Measure and lay out the detached view so it can be drawn into a bitmap
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED lets the card take its natural size, which then becomes its bounds for
        // drawing.
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        holder.itemView.buildDrawingCache();
        return holder.itemView.getDrawingCache();
    }

    /**
     * Reverse-geocodes to "city, state " from the first Geocoder result, keeping the trailing
     * space. (0, 0) is treated as no position and gives "". Any exception also gives "", including
     * an empty result list or an unavailable geocoder.
     */
    public String getAddress(double LATITUDE, double LONGITUDE) {
        String currentLocation = "";
        try {
            Geocoder geocoder = new Geocoder(this);
            if (LATITUDE == 0 && LONGITUDE == 0) {
                currentLocation = "";
            }
            else {
                List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
                String cityName = addresses.get(0).getLocality();
                String stateName = addresses.get(0).getAdminArea();
                String zipName = addresses.get(0).getPostalCode();
                String countryName = addresses.get(0).getCountryName();
                currentLocation = cityName + ", " + stateName + " ";
            }
        } catch (Exception e) {
        }
        return currentLocation;
    }

    /**
     * Opens the place picker once the nearby search has returned. It checks searchingPlace on the
     * next loop turn and then every 3000 ms, with the loading dialog up meanwhile. The picker
     * receives pointArrayList and the current point, which may be null.
     */
    private void requestPickPlace() {
        showProgressDialog(getString(R.string.loading), false);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!searchingPlace) {
                    hideProgressDialog();
                    startActivityForResult(new Intent(PostStatusActivity.this, TagPlaceActivity.class).putParcelableArrayListExtra("item_list", pointArrayList).putExtra("place_id", (Parcelable) point), ACTION_REQUEST_TAG_LOCATION);
                }
                else {
                    handler.postDelayed(this, 3000);
                }
            }
        });
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius 6371 km. Points one degree of
     * latitude apart at the same longitude give about 111.2 km.
     */
    private double distanceFromKiloMeter(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double dist = earthRadius * c;
        return dist;
    }

    /**
     * Calls post() directly; the toolbar button reaches posting through here.
     */
    public void checkFacebook() {
        post();
    }

    /**
     * Clearing canPost first stops a second toolbar tap from posting again while the capture runs.
     */
    public void post() {
        canPost = false;
        if (onMapView) {
            // Map mode: the map snapshot arrives asynchronously and is placed under the card in
            // mapSnapShot. The whole mapFrameForPost is then drawn to a bitmap, saved if the
            // preference is set, and encoded as JPEG at quality 100.
            GoogleMap.SnapshotReadyCallback ready = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    mapFrame.setVisibility(View.VISIBLE);
                    mapSnapShot.setImageBitmap(snapshot);
                    mapFrameForPost.buildDrawingCache();
                    Bitmap bitmap = mapFrameForPost.getDrawingCache();
                    if (HolaSharePref.getPrefSaveMapCheckin(PostStatusActivity.this)) {
                        ImageTools.saveBitmap(PostStatusActivity.this, bitmap);
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    // The cache is destroyed after encoding, so a later capture is drawn fresh
                    // instead of reusing this bitmap.
                    mapFrameForPost.destroyDrawingCache();
                    prepareData(true, byteArray);
                }
            };
            // Without a map the card is posted with no map picture behind it.
            if (googleMap != null) {
                googleMap.snapshot(ready);
            }
            else {
                ready.onSnapshotReady(null);
            }
        }
        else {
            // Photo mode: the hint and close button are hidden first, so they are left out of the
            // captured imageFrame, which holds the photo and the avatar overlay.
            dragMoveText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            imageFrame.buildDrawingCache();
            Bitmap bitmap = imageFrame.getDrawingCache();
            if (HolaSharePref.getPrefSaveAfterPosting(this)) {
                ImageTools.saveBitmap(this, bitmap);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            imageFrame.destroyDrawingCache();
            prepareData(false, byteArray);
        }
    }

    /**
     * Packs the text, image bytes, location, tags, tagged place id, category title and flags into
     * a Post and returns it as the "post" extra with RESULT_OK. Facebook sharing needs both a
     * token and the toggle on. The location and place id come from point only while myLocation is
     * selected; otherwise the Post gets the user's position and no place id. Finishing goes
     * through superOnBackPress, which skips the discard dialog.
     */
    private void prepareData(boolean mapOnly, byte[] photoData) {
        String comment = postText.getText().toString();
        boolean linkToFacebook = false;
        if (!TextUtils.isEmpty(HolaService.with(this).user.getFacebook_access_token()) && facebookToggle.isChecked()) {
            linkToFacebook = true;
        }
        Post post = new Post(HolaService.with(this).user_id, HolaService.with(this).user_id, comment, photoData, null, myLocation.isSelected() && point != null ? point.getLatLng() : HolaService.with(this).user.getLatLng(), tagFriendArrayList, myLocation.isSelected() && point != null ? point.get_id() : null, null, defaultCat.getTitle(), linkToFacebook, mapOnly);
        Intent intent = new Intent();
        intent.putExtra("post", post);
        setResult(RESULT_OK, intent);
        superOnBackPress();
    }

    /**
     * Back asks before discarding the draft. Yes calls superOnBackPress without setting a result
     * here, and no just closes the dialog.
     */
    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.delete_post))
            .setMessage(getString(R.string.delete_anyway))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    superOnBackPress();
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
    }

    /**
     * Runs the base back handling without the confirm dialog; the dialog's yes button and
     * prepareData both use it.
     */
    public void superOnBackPress() {
        super.onBackPressed();
    }

    /**
     * Shows the category bar, backed by the activity's categories list.
     */
    public class IconPagerAdapter extends ArrayAdapter<PostCategory> {
        private Context context;
        public IconPagerAdapter(Context context, ArrayList<PostCategory> values) {
            super(context, R.layout.row_post_category_small, values);
            this.context = context;
        }
        /**
         * Rows are recycled through a ViewHolder kept in the view's tag. The entry at currentEvent
         * gets its colour thumbnail and the others get the grey one. When ImageTools.picasso
         * returns false, the icon is made INVISIBLE, so it keeps its space in the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.row_post_category_small, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            PostCategory cat = getItem(position);
            if (currentEvent == position) {
                if (ImageTools.picasso(PostStatusActivity.this, cat.getIcon_thumbnail(), holder.icon)) {
                    holder.icon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }
            }
            else {
                if (ImageTools.picasso(PostStatusActivity.this, cat.getIcon_gray_thumbnail(), holder.icon)) {
                    holder.icon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Holds the row's icon, bound once for each inflated row.
         */
        class ViewHolder {
            @InjectView(R.id.icon) ImageView icon;
            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
