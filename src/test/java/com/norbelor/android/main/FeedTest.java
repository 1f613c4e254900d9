/*
 * Drives the main screen against the live test backend: tabs and toolbar, the paged and
 * refreshable feed, taps on feed rows, likes, the daily coin, the forced-update dialog and push
 * channel registration. Most tests sign up one or more users, seed posts, launch through the
 * splash screen and then poll with waitFor until the UI or server catches up. waitClocked also
 * moves the main looper's clock on each poll, for work that only runs when time passes.
 * signUpNamed sets the generated name as the profile name so rows can show it, and photo fetches a
 * real image from the test web service for photo posts.
 */
package com.norbelor.android.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.norbelor.android.BackendTestCase;
import com.norbelor.android.PlaceDetailActivity;
import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.android.adapter.PostAdapterV2;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.viewholder.row_post_v2_default_holder;
import com.norbelor.sdk.viewholder.row_post_v2_image_holder;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends BackendTestCase {

    @Test
    public void mainShowsFiveTabsAndProfileTabSlidesToolbarAway() throws Exception {
        signUp("tabs");
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        assertEquals(5, main.tabLayout.getTabCount());
        assertEquals("Feed", main.getToolbarTitle().getText().toString());

        main.tabLayout.getCustomView(MainActivity.TAB_PROFILE).performClick();
        // Runs the posted tab change and the toolbar animation so that the pager item and toolbar
        // offset below are final.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.TAB_PROFILE, main.viewPager.getCurrentItem());
        assertEquals("Profile", main.getToolbarTitle().getText().toString());
        assertTrue(main.getToolbar().getHeight() > 0);
        // A translation of minus the full height means the toolbar has slid completely above the
        // screen on the Profile tab.
        assertEquals(-main.getToolbar().getHeight(), main.getToolbar().getTranslationY(), 0);

        main.tabLayout.getCustomView(MainActivity.TAB_EXPLORE).performClick();
        ShadowLooper.idleMainLooper();
        // Leaving Profile brings the toolbar back to zero offset and shows the shadow view again.
        assertEquals(0, main.getToolbar().getTranslationY(), 0);
        assertEquals(View.VISIBLE, main.shadow.getVisibility());
    }

    @Test
    public void feedShowsStatusesAppendsNextPageAndRefreshes() throws Exception {
        String ann = signUpNamed("ann");
        // Each id is read before destroyInstance, because the next signUp makes service() answer
        // for the new user.
        String annId = service().user_id;
        HolaService.destroyInstance();
        String bob = signUpNamed("bob");
        String bobId = service().user_id;
        HolaService.destroyInstance();
        String me = signUpNamed("feed");
        // The map card is posted first, so it is the oldest post and lands beyond the first page.
        post("map card", null, place("Cafe " + me, HERE).get_id(), HERE, annId, bobId);
        byte[] photo = photo();
        for (int i = 0; i < 10; i++) {
            post("photo " + i, photo, null, HERE);
        }

        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Item counts run one above the statuses shown (one post gives 2 in
        // likeThenUnlikeFromFeedRow), so 11 means the ten photos form the first page and the map
        // card is not loaded yet.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Newest first: photo 9 is on top, its text led by the signed-in user's name.
        assertEquals(me + " photo 9", image(list, 0).postContent.getText().toString());
        assertEquals("just now", image(list, 0).time.getText().toString());
        waitClocked(() -> image(list, 0).postImage.getDrawable() instanceof BitmapDrawable
                && image(list, 0).blurImage.getDrawable() instanceof BitmapDrawable);

        // Reaching the last row loads the next page: the map card joins, making 11 statuses and 12
        // items.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling again after the append binds the new row at position 10 so that a holder
        // exists for it.
        list.scrollToPosition(10);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row_post_v2_default_holder card = (row_post_v2_default_holder) list.findViewHolderForAdapterPosition(10);
        assertEquals("@ Cafe " + me, card.tagLocation.getText().toString());
        // Both tagged friends appear by the names signUpNamed set, joined with "and".
        assertEquals("with " + ann + " and " + bob, card.tagFriend.getText().toString());
        assertNotNull(card.placeIcon.getDrawable());
        assertNotNull(card.avatar3.getDrawable());

        // After this post the first page is fresh plus photos 9 down to 1. A refresh therefore
        // drops the map card and the count goes back to 11, with fresh on top.
        post("fresh", photo, null, HERE);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pull(main.findViewById(R.id.refreshLayout));
        // Refreshing and then reloading images both need the clock to move, hence waitClocked
        // rather than waitFor.
        waitClocked(() -> list.getAdapter().getItemCount() == 11
                && image(list, 0).postContent.getText().toString().endsWith("fresh"));
    }

    @Test
    public void feedRowsOpenStatusPlaceAndProfile() throws Exception {
        signUpNamed("pat");
        String friend = service().user_id;
        HolaService.destroyInstance();
        String me = signUpNamed("rows");
        String cafe = place("Cafe " + me, HERE).get_id();
        post("map card", null, cafe, HERE, friend);
        post("photo", photo(), cafe, HERE);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Two posts plus the extra item: the photo, being newest, sits at 0 and the map card at 1.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row_post_v2_default_holder card = (row_post_v2_default_holder) list.findViewHolderForAdapterPosition(1);
        // Each link click should record a start of the screen that started() asserts, carrying the
        // tagged id.
        clickLink(card.tagLocation);
        assertEquals(cafe, started(main, PlaceDetailActivity.class).getStringExtra("place_id"));
        clickLink(card.tagFriend);
        assertEquals(friend, started(main, ProfileActivity.class).getStringExtra("user_id"));

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        image(list, 0).postImage.performClick();
        Intent detail = started(main, StatusDetailActivity.class);
        // The detail screen gets the whole Status as a parcelable under "post", not just an id.
        assertEquals("photo", ((Status) detail.getParcelableExtra("post")).getText());
        image(list, 0).profileImage.performClick();
        // The row's author is the signed-in user, so the avatar opens their own profile.
        assertEquals(service().user_id, started(main, ProfileActivity.class).getStringExtra("user_id"));
        clickLink(image(list, 0).tagLocation);
        assertEquals(cafe, started(main, PlaceDetailActivity.class).getStringExtra("place_id"));
    }

    @Test
    public void likeThenUnlikeFromFeedRow() throws Exception {
        signUp("liker");
        post("like me", photo(), null, HERE);
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        final String id = ((Status) ((PostAdapterV2) list.getAdapter()).getItem(0)).get_id();

        image(list, 0).likeToggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(image(list, 0).likeToggle.isChecked());
        // The row updates at once, and the exact padded text is pinned: two spaces before the
        // count, and a single space when it is zero.
        assertEquals("  1", image(list, 0).likes.getText().toString());
        // The server count lags behind the row, so it is polled until the like is stored.
        waitFor(() -> "1".equals(status(id).getLikes_count()));

        image(list, 0).likeToggle.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(image(list, 0).likeToggle.isChecked());
        assertEquals(" ", image(list, 0).likes.getText().toString());
        waitFor(() -> "0".equals(status(id).getLikes_count()));
    }

    @Test
    public void dailyCoinIsGrantedOncePerDay() throws Exception {
        signUp("coins");
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        // The first launch of the day grants 100 credits, which are checked both in the stored
        // user and on the server.
        waitFor(() -> "100".equals(HolaSharePref.getPrefUser(main).getCredit()));
        assertEquals("100", serverCredit());
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily.isShowing());
        daily.findViewById(R.id.button).performClick();

        // A second check on the same day shows no new dialog (the latest dialog is the same
        // instance) and leaves the credit alone.
        main.checkDailyCoin();
        assertSame(daily, ShadowDialog.getLatestDialog());
        assertEquals("100", serverCredit());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Backdating the stored daily-coin time by one day makes the next check grant again,
        // taking 100 to 200.
        HolaSharePref.setPrefDailycoin(main, yesterday.getTimeInMillis());
        main.checkDailyCoin();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "200".equals(HolaSharePref.getPrefUser(main).getCredit()));
        assertEquals("200", serverCredit());
    }

    @Test
    public void forcedUpdateShowsForcedDialog() throws Exception {
        signUp("update");
        // Set before launch and cleared in finally, so later tests in the same JVM see no forced
        // update even if an assert fails.
        System.setProperty("backend.version", "9.9");
        System.setProperty("backend.force", "yes");
        try {
            final MainActivity main = (MainActivity) launch(SplashActivity.class, null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.please_update), shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // No daily-coin time is stored while the forced update is pending.
            assertEquals(0, HolaSharePref.getPrefDailycoin(main));
            // The negative button of the non-cancelable dialog finishes the main screen.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.isFinishing());
        } finally {
            System.clearProperty("backend.version");
            System.clearProperty("backend.force");
        }
    }

    @Test
    public void registrationPutsOwnAndFriendsChannelsAsStrings() throws Exception {
        String friend = befriend();
        String me = service().user_id;
        String name = service().user.getUsername();
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        launch(SplashActivity.class, null);
        waitFor(() -> name.equals(installation.get("user_name")));
        // The order matters for list equality: the user's own "A" and "F" channels, then one "F"
        // channel per friend, all as strings.
        assertEquals(Arrays.asList("A" + me, "F" + me, "F" + friend), installation.getList("channels"));
        assertEquals(me, installation.get("user_id"));
    }

    /**
     * waitFor with the clock running: delayed work on other loopers (Picasso's batches) and
     * animations only happen as the clock moves.
     */
    private static void waitClocked(final Callable<Boolean> condition) throws Exception {
        // Each poll moves the main looper's clock by 100 ms before testing the condition.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /**
     * The cast is only valid at positions holding photo rows; the map card uses
     * row_post_v2_default_holder.
     */
    private static row_post_v2_image_holder image(RecyclerView list, int position) {
        return (row_post_v2_image_holder) list.findViewHolderForAdapterPosition(position);
    }

    /** Drags the view down by 400 px and lets go. */
    private static void pull(View view) {
        // All events share t as their down time; the event times follow the finger's y so that the
        // moves look steady.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Ten moves, y = 50, 90, … 410, each 40 px apart, take the finger from 10 down to 410: a
        // drag of 400 px.
        for (int y = 50; y <= 410; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 410, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * signUp returns the generated name, and it is passed as editProfile's second argument.
     */
    private static String signUpNamed(String prefix) throws Exception {
        String name = signUp(prefix);
        // The one-element array lets the anonymous callback hand its result out; waitFor then
        // blocks until the edit has answered.
        final Object[] done = new Object[1];
        service().editProfile(null, name, null, null, null, null, null, null, null, null, null, null, null,
                new HolaCallback.HolaCallbackObject() {
                    @Override
                    public void callback(Object o) {
                        done[0] = o;
                    }
                });
        waitFor(() -> done[0] != null);
        return name;
    }

    private static Intent started(Activity activity, Class<?> cls) {
        Intent intent = started(activity);
        // Fails the test if the next started activity is of any other class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static byte[] photo() throws Exception {
        // The image comes from the base URL in the norbelor.webservice system property, the same
        // service the tests use for /img/missing.jpg.
        InputStream in = new URL(System.getProperty("norbelor.webservice") + "/img/photo.png").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
