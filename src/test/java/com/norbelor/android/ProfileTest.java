/*
 * Drives the profile screens through Robolectric against the backend that BackendTestCase
 * provides. Each test signs up one or more users, then opens either MainActivity's own profile tab
 * or ProfileActivity for another user. It checks what the RecyclerView, counters, buttons and
 * options menu show, and checks backend state afterwards through service() and subscription.
 * Sign-ups and posts must be done before the screens are launched, since the screens load that
 * state when they open. The private helpers at the end reach the list and its PostAdapterV2 from
 * an activity.
 */
package com.norbelor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norbelor.android.adapter.PostAdapterV2;
import com.norbelor.android.avatar.AvatarActivity;
import com.norbelor.android.findfriend.FindFriendActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.MainActivity;
import com.norbelor.android.main.ProfileFragment;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.view.TabLayout;
import com.norbelor.sdk.viewholder.row_user_private_holder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends BackendTestCase {

    @Test
    public void ownProfileTabShowsPostsAndCounts() throws Exception {
        signUp("own");
        post("first");
        post("second");
        // The cast relies on the launch from SplashActivity ending at MainActivity for a signed-in
        // user; clicking the profile tab's custom view then selects that page.
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_PROFILE).performClick();
        ProfileFragment profile = fragment(main, ProfileFragment.class);
        final PostAdapterV2 adapter = adapter(profile.getView());
        // Posts load asynchronously, so without this wait the item and counter checks below could
        // see an empty list.
        waitFor(() -> adapter.getContentItemCount() == 2);
        // Item 0 holds the later post, so the list runs newest first.
        assertEquals("second", ((Status) adapter.getItem(0)).getText());
        assertEquals("2", text(profile.getView().findViewById(R.id.eventCount)));
        // A freshly signed-up user has no friends, so the friend counter reads 0.
        assertEquals("0", text(profile.getView().findViewById(R.id.friendCount)));

        // Each of the three buttons is checked by the class name of the intent that started(main)
        // gives after its click, so the clicks and checks must stay paired in this order.
        profile.getView().findViewById(R.id.editButton).performClick();
        assertEquals(EditProfileActivity.class.getName(), started(main).getComponent().getClassName());
        profile.getView().findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
        profile.getView().findViewById(R.id.customAvatarButton).performClick();
        assertEquals(AvatarActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void addFriendOnOtherProfileSendsRequest() throws Exception {
        signUp("other");
        // The id is read before signOut, while the first user is still the current one.
        String other = service().user_id;
        signOut();
        signUp("asker");
        Activity profile = openProfile(other);
        final View add = profile.findViewById(R.id.addFriendButton);
        // The add button only becomes visible once the profile has loaded; clicking earlier would
        // hit a hidden view.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        waitFor(() -> add.getVisibility() == View.GONE);
        // "to" is what subscription reports here for a request sent from the signed-in user to the
        // other user and not yet answered.
        assertEquals("to", subscription(service().user_id, other));
    }

    @Test
    public void unfriendFromMenuEndsFriendship() throws Exception {
        // befriend returns the id of a user who is already a friend, which the friend count of 1
        // below confirms.
        String pal = befriend();
        HolaFriends friends = HolaFriends.with(RuntimeEnvironment.getApplication());
        final Activity profile = openProfile(pal);
        final View root = list(profile);
        waitFor(() -> "1".equals(text(root.findViewById(R.id.friendCount))));
        profile.findViewById(R.id.friend).performClick();
        // Clicking the friend counter starts FindFriendActivity for the profile's user, passed as
        // the user_id extra.
        Intent friendList = started(profile);
        assertEquals(FindFriendActivity.class.getName(), friendList.getComponent().getClassName());
        assertEquals(pal, friendList.getStringExtra("user_id"));

        // The unfriend item is shown only while the two are friends; after the dialog's positive
        // button the count drops to 0, the add button returns and the item is hidden again.
        assertTrue(shadowOf(profile).getOptionsMenu().findItem(R.id.action_unfriend).isVisible());
        shadowOf(profile).clickMenuItem(R.id.action_unfriend);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(text(root.findViewById(R.id.friendCount))));
        assertFalse(friends.isFriends(pal));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.addFriendButton).getVisibility());
        assertFalse(shadowOf(profile).getOptionsMenu().findItem(R.id.action_unfriend).isVisible());
    }

    @Test
    public void privateAccountHidesPostsFromNonFriend() throws Exception {
        signUp("hidden");
        String hidden = service().user_id;
        post("secret");
        final AtomicReference<Object> edited = new AtomicReference<>();
        // Only the seventh argument is given, "YES", which the test uses to make the account
        // private; the callback's object only marks that the edit has finished.
        service().editProfile(null, null, null, null, null, null, "YES", null, null, null, null, null, null,
                new HolaCallback.HolaCallbackObject() {
                    @Override
                    public void callback(Object object) {
                        edited.set(object);
                    }
                });
        waitFor(() -> edited.get() != null);
        signOut();
        signUp("stranger");

        // The stranger still sees an event count of 1, while position 1 of the list is a
        // row_user_private_holder row instead of the post.
        final View root = list(openProfile(hidden));
        waitFor(() -> "1".equals(text(root.findViewById(R.id.eventCount))));
        assertEquals(1, adapter(root).getContentItemCount());
        assertTrue(((RecyclerView) root).findViewHolderForAdapterPosition(1) instanceof row_user_private_holder);
    }

    /** Opens another user's profile from the launcher, as a feed name does. */
    private static Activity openProfile(String user_id) throws Exception {
        // ProfileActivity.start is called from the main activity, and next gives the activity for
        // the intent that started(main) returns.
        Activity main = launch(SplashActivity.class, null);
        ProfileActivity.start(main, user_id);
        return next(started(main));
    }

    /** The profile's RecyclerView, the fragment's root view. */
    private static View list(Activity profile) {
        // The fragment's view is the container's first child; adapter() casts this view to
        // RecyclerView.
        return ((ViewGroup) profile.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Throws ClassCastException if the view is not a RecyclerView or its adapter is not a
     * PostAdapterV2.
     */
    private static PostAdapterV2 adapter(View list) {
        return (PostAdapterV2) ((RecyclerView) list).getAdapter();
    }
}
