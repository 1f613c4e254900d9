/*
 * Drives the post composer end to end against the live test backend. It opens the composer after a
 * location fix, attaches an event, a friend, a place or a camera photo passed through the filter
 * screen, then posts and finds the result in the feed. Activities are not really switched, so
 * next() builds each started activity and back() passes a finished child's result code and data to
 * its parent by hand. The polling helpers move the main looper's clock by fixed steps because the
 * composer's readiness and the nearby place search depend on delayed work. Content-resolver insert
 * counts check the save-to-gallery preferences.
 */
package com.norbelor.android.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.norbelor.android.BackendTestCase;
import com.norbelor.android.R;
import com.norbelor.android.adapter.PostAdapterV2;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.model.Post;
import com.norbelor.sdk.model.Status;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostTest extends BackendTestCase {

    @Test
    public void mapCardWithCategoryFriendAndPlaceReachesFeed() throws Exception {
        String pal = befriend();
        LatLng here = new LatLng(48.8584, 2.2945);
        Point cafe = place("Cafe " + pal, here);
        // With map check-ins saved, posting inserts one media row, which the last assert counts.
        HolaSharePref.setPrefSaveMapCheckin(RuntimeEnvironment.getApplication(), true);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        PostStatusActivity composer = openComposer(main, here);
        ((EditText) composer.findViewById(R.id.postText)).setText("map " + pal);

        composer.findViewById(R.id.addEvent).performClick();
        Activity events = next(started(composer));
        ((ListView) events.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        back(composer, events);

        composer.findViewById(R.id.selectFriend).performClick();
        TagFriendActivity tag = (TagFriendActivity) next(started(composer));
        ((ListView) tag.findViewById(R.id.findFriendList)).performItemClick(null, 0, 0);
        shadowOf(tag).clickMenuItem(R.id.action_save);
        back(composer, tag);

        Activity places = pickPlace(composer);
        ((ListView) places.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        back(composer, places);

        Post post = post(composer);
        back(main, composer);
        Status status = inFeed(main, post.getText());
        assertEquals("Party", status.getEvent_type());
        assertEquals(cafe.get_id(), status.getPlace_id().get_id());
        assertEquals(pal, status.getFriends().get(0).get_id());
        // No photo was attached, so the status uses the default image.
        assertTrue(status.isDefaultImage());
        assertEquals(1, shadowOf(composer.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void photoPostCarriesTheImage() throws Exception {
        signUp("photo");
        Application app = RuntimeEnvironment.getApplication();
        // Saving both the original and the posted image gives two inserts: one when the camera
        // returns and one after posting.
        HolaSharePref.setPrefSaveOriginal(app, true);
        HolaSharePref.setPrefSaveAfterPosting(app, true);
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        // The package manager gets a camera activity with a default-category filter for
        // ACTION_IMAGE_CAPTURE, so the capture intent resolves.
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capturing);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        PostStatusActivity composer = openComposer(main, new LatLng(35.6586, 139.7454));
        ((EditText) composer.findViewById(R.id.postText)).setText("photo " + service().user_id);

        composer.findViewById(R.id.selectImage).performClick();
        Activity camera = next(started(composer));
        // Picks the first choice in the chooser dialog, which starts the capture intent asserted
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = started(camera);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64×32 JPEG at the EXTRA_OUTPUT path, standing in for the camera's shot.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        PhotoFilterActivity filter = (PhotoFilterActivity) next(started(camera));
        assertEquals(photo, filter.getIntent().getData());
        ((ViewGroup) ((ViewGroup) filter.findViewById(R.id.hListView)).getChildAt(0)).getChildAt(11).performClick();
        assertTrue(ReflectionHelpers.getField(filter.mGPUImage, "filter") instanceof GPUImageSepiaFilter);
        // One rotation turns the 64×32 image into the 32×64 image read back from the composer.
        filter.rotate.performClick();
        shadowOf(filter).clickMenuItem(R.id.action_done);
        back(camera, filter);
        back(composer, camera);
        Bitmap turned = BitmapFactory.decodeFile(composer.imageUri.getPath());
        assertEquals(32, turned.getWidth());
        assertEquals(64, turned.getHeight());

        drag(composer);
        Post post = post(composer);
        back(main, composer);
        Status status = inFeed(main, post.getText());
        assertFalse(status.isDefaultImage());
        assertTrue(status.getImage_url().length() > 0);
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void cardAndPhotoGetReadyWhenTheAvatarFailsToLoad() throws Exception {
        signUp("noavatar");
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        // The avatar URL is set to an image that fails to load, yet the composer must still reach
        // canPost.
        service().user.setAvatar_image_full(System.getProperty("norbelor.webservice") + "/img/missing.jpg");
        PostStatusActivity composer = openComposer(main, HERE);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return composer.canPost;
        });

        composer.findViewById(R.id.selectImage).performClick();
        Activity camera = next(started(composer));
        // This time the result arrives as data Uri of a temp file rather than at an EXTRA_OUTPUT
        // path.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        camera.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        camera.finish();
        back(composer, camera);
        assertTrue(post(composer).getImage().length > 0);
    }

    @Test
    public void typingBeforeFriendsAreReadyLeavesTagListToLoad() throws Exception {
        signUp("tagtb");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFriendActivity.class);
        // Starts with no tagged friends and types before the friend list has loaded.
        TagFriendActivity tag = (TagFriendActivity) next(intent.putStringArrayListExtra("tag_friend", new ArrayList<>()));
        ((EditText) tag.findViewById(R.id.search)).setText("a");
        pollFriends();
        // Once the friends arrive, the progress bar has to be hidden even though a search was
        // typed first.
        assertEquals(View.INVISIBLE, tag.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void newPlaceFromComposerIsTagged() throws Exception {
        signUp("place");
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        PostStatusActivity composer = openComposer(main, new LatLng(-33.8568, 151.2153));

        TagPlaceActivity places = (TagPlaceActivity) pickPlace(composer);
        ((ListView) places.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Row 0 of the place picker starts place creation.
        CreatePlaceActivity create = (CreatePlaceActivity) next(started(places));
        create.findViewById(R.id.chooseIcon).performClick();
        Activity categories = next(started(create));
        final GridView grid = (GridView) categories.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        int cell = 0;
        while (grid.getAdapter().getItem(cell) == null) cell++;
        grid.performItemClick(null, cell, 0);
        back(create, categories);
        create.placeName.setText("Harbour view");
        shadowOf(create).clickMenuItem(R.id.action_done);
        // Done saves the place on the backend; the activity only finishes after that answers.
        waitFor(create::isFinishing);
        back(places, create);
        Point point = shadowOf(places).getResultIntent().getParcelableExtra("tag_location");
        assertEquals("food", point.getCategory());
        assertEquals("restaurant", point.getSub_category());
        back(composer, places);
        // A selected place button means a place is tagged on the composer.
        assertTrue(composer.findViewById(R.id.myLocation).isSelected());

        // The picker now lists the new place, checked; tapping it again clears the tag.
        Activity again = pickPlace(composer);
        ListView list = (ListView) again.findViewById(R.id.listView);
        // The new place is listed at 1 and checked, and tapping it again clears the tag.
        assertEquals(1, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 0);
        back(composer, again);
        assertFalse(composer.findViewById(R.id.myLocation).isSelected());
    }

    @Test
    public void postingWithLocationOffShowsGpsDialog() throws Exception {
        signUp("nogps");
        Application app = RuntimeEnvironment.getApplication();
        // With GPS disabled, the post button starts nothing and asks to turn it on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        main.findViewById(R.id.post).performClick();
        assertNull(started(main));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.turn_on_gps), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handler so that the settings intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).getAction());
    }

    /** Gives the location service a fix, then opens the composer with the main screen's post button. */
    private static PostStatusActivity openComposer(MainActivity main, LatLng here) throws Exception {
        locate(here);
        // The same double is passed to locate, so an exact comparison of latitude is enough to see
        // the fix has arrived.
        waitFor(() -> service().user.getLatLng().latitude == here.latitude);

        main.findViewById(R.id.post).performClick();
        return (PostStatusActivity) next(started(main));
    }

    /** Taps the place button; the picker opens once the nearby search has answered. */
    private static Activity pickPlace(PostStatusActivity composer) throws Exception {
        composer.findViewById(R.id.myLocation).performClick();
        waitFor(() -> {
            // Each poll moves the clock by 3 s so that the nearby search can answer and the picker
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return shadowOf(composer).peekNextStartedActivity() != null;
        });
        return next(started(composer));
    }

    /** Taps Post once the card or photo is ready; returns the Post handed back to the feed. */
    private static Post post(PostStatusActivity composer) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return composer.canPost;
        });
        // getToolbarMore is the post button; the composer finishes once the post is sent.
        composer.getToolbarMore().performClick();
        waitFor(composer::isFinishing);
        return shadowOf(composer).getResultIntent().getParcelableExtra("post");
    }

    /** Moves the avatar overlay with a one-finger drag; the scroll view is locked while the finger is down. */
    private static void drag(PostStatusActivity composer) {
        long t = SystemClock.uptimeMillis();
        composer.avatarImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // With a finger down on the avatar, the scroll view rejects the event (returns false),
        // which is the locking being checked.
        assertFalse(composer.scrollView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        composer.avatarImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        composer.avatarImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
        // Moving from (10,10) to (40,30) should shift the overlay by exactly 30 px and 20 px.
        assertEquals(30f, composer.avatarImage.getTranslationX(), 0.1f);
        assertEquals(20f, composer.avatarImage.getTranslationY(), 0.1f);
    }

    /** Hands a finished child's result to its parent. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent identifies which request the result answers, together with its
        // recorded code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits until the feed shows the status with this text. */
    private static Status inFeed(MainActivity main, final String text) throws Exception {
        final PostAdapterV2 adapter = (PostAdapterV2) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        final Status[] found = new Status[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each poll scans every content item; if several statuses share the text, the last one
            // in the list wins.
            for (int i = 0; i < adapter.getContentItemCount(); i++) {
                Status s = (Status) adapter.getItem(i);
                if (text.equals(s.getText())) found[0] = s;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
