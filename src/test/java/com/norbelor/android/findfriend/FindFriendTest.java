package com.norbelor.android.findfriend;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.norbelor.android.BackendTestCase;
import com.norbelor.android.FacebookFriendsActivity;
import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.MainActivity;
import com.norbelor.android.main.NotificationFragment;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.FacebookFriend;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.view.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindFriendTest extends BackendTestCase {

    @Test
    public void searchFindsUserByPartOfNameAndEmptySearchFindsNone() throws Exception {
        String b = signUp("ffsearch");
        String bId = service().user_id;
        HolaService.destroyInstance();
        signUp("ffs");

        FindFriendActivity find = findFriends();
        View search = fragment(find, SearchFragment.class).getView();
        ListView list = (ListView) search.findViewById(R.id.friendList);
        TextView count = (TextView) search.findViewById(R.id.searchCount);
        EditText keyword = (EditText) search.findViewById(R.id.search);
        keyword.setText(b.substring(2));
        waitFor(() -> count.getText().toString().equals("1 people"));
        View row = rowOf(list, bId);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent profile = shadowOf(find).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bId, profile.getStringExtra("user_id"));

        keyword.setText("");
        assertEquals("No Results", count.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void addingFromSuggestionMakesRequest() throws Exception {
        signUp("ffgb");
        HolaService.destroyInstance();
        signUp("ffga");
        String aId = service().user_id;

        FindFriendActivity find = findFriends();
        find.tabLayout.getCustomView(FindFriendActivity.TAB_SUGGEST).performClick();
        ListView list = ((SuggestFragment) fragment(find, SuggestFragment.class)).listView;
        waitFor(() -> list.getAdapter().getCount() > 1);
        String suggested = ((User) list.getAdapter().getItem(0)).get_id();
        View row = rowOf(list, suggested);
        row.findViewById(R.id.addFriendButton).performClick();
        waitFor(() -> row.findViewById(R.id.requested).getVisibility() == View.VISIBLE);

        assertEquals("to", subscription(aId, suggested));
    }

    @Test
    public void approvingOrCancellingRequestsUpdatesFriends() throws Exception {
        String a = signUp("ffra");
        String aId = service().user_id;
        String bId = requestFrom("ffrb", aId);
        String cId = requestFrom("ffrc", aId);
        switchTo(a);

        FindFriendActivity find = findFriends();
        find.tabLayout.getCustomView(FindFriendActivity.TAB_REQUEST).performClick();
        ListView list = ((RequestFragment) fragment(find, RequestFragment.class)).listView;
        Button approve = (Button) rowOf(list, bId).findViewById(R.id.approveButton);
        View cancel = rowOf(list, cId).findViewById(R.id.cancelButton);
        approve.performClick();
        cancel.performClick();
        waitFor(() -> approve.getText().toString().equals("Friends") && cancel.getVisibility() == View.GONE);

        assertEquals("both", subscription(aId, bId));
        assertEquals("both", subscription(bId, aId));
        assertEquals("", subscription(aId, cId));
    }

    @Test
    public void friendsListFiltersByName() throws Exception {
        String a = signUp("ffla");
        String aId = service().user_id;
        String cId = requestFrom("fflc", aId);
        String bId = requestFrom("fflb", aId);
        String bName = service().user.getUsername();
        switchTo(a);
        addFriend(bId);
        addFriend(cId);

        View friends = friendsTab(findFriends());
        ListView list = (ListView) friends.findViewById(R.id.friendList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        ((EditText) friends.findViewById(R.id.search)).setText(bName.substring(3));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(bId, ((User) list.getAdapter().getItem(0)).get_id());
    }

    @Test
    public void friendsListOfAnotherUserHoldsOnlyTheirFriends() throws Exception {
        String a = signUp("ffoa");
        String aId = service().user_id;
        HolaService.destroyInstance();
        String b = signUp("ffob");
        String bId = service().user_id;
        addFriend(aId);
        String cId = requestFrom("ffoc", bId);
        requestFrom("ffod", bId);
        switchTo(b);
        addFriend(cId);
        switchTo(a);
        addFriend(bId);

        MainActivity main = requestsTab();
        ListView list = (ListView) friendsTab((FindFriendActivity) next(new Intent(main, FindFriendActivity.class)
                .putExtra("user_id", bId))).findViewById(R.id.friendList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(aId, ((User) list.getAdapter().getItem(0)).get_id());
        assertEquals(cId, ((User) list.getAdapter().getItem(1)).get_id());
    }

    @Test
    public void facebookFriendsWithAccountShowAddButton() throws Exception {
        String fbB = uniqueName("fbb"), fbA = uniqueName("fba"), fbC = uniqueName("fbc");
        String id = System.setProperty("facebook.id", fbA);
        String friends = System.setProperty("facebook.friends", fbC + ":Carol Example");
        try {
            signUpWithFacebook("fffb", fbB);
            String bId = service().user_id;
            HolaService.destroyInstance();
            signUpWithFacebook("fffa", fbA);
            AccessToken.setCurrentAccessToken(new AccessToken(fbA, Long.MAX_VALUE));

            MainActivity main = (MainActivity) launch(SplashActivity.class, null);
            FacebookFriendsActivity facebook = (FacebookFriendsActivity) next(new Intent(main, FacebookFriendsActivity.class));
            ListView list = (ListView) facebook.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter().getCount() > 1);
            View account = null, invite = null;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                FacebookFriend friend = (FacebookFriend) list.getAdapter().getItem(i);
                if (bId.equals(friend.getUser().get_id())) account = list.getAdapter().getView(i, null, list);
                if (fbC.equals(friend.getFacebook_id())) invite = list.getAdapter().getView(i, null, list);
            }
            assertEquals(View.VISIBLE, account.findViewById(R.id.addFriendButton).getVisibility());
            assertEquals("Carol Example", ((TextView) invite.findViewById(R.id.displayname)).getText().toString());
        } finally {
            restore("facebook.id", id);
            restore("facebook.friends", friends);
        }
    }

    /** From the launcher to the notification tab's requests page, which loads the friends. */
    private static MainActivity requestsTab() throws Exception {
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_NOTI).performClick();
        ((TabLayout) main.findViewById(R.id.tabLayoutNoti)).getCustomView(NotificationFragment.TAB_REQUESTS).performClick();
        pollFriends();
        return main;
    }

    /** Its Find friends button. */
    private static FindFriendActivity findFriends() throws Exception {
        MainActivity main = requestsTab();
        main.findViewById(R.id.findFriendButton).performClick();
        return (FindFriendActivity) next(shadowOf(main).getNextStartedActivity());
    }

    /** The friends tab's view. */
    private static View friendsTab(FindFriendActivity find) throws Exception {
        find.tabLayout.getCustomView(FindFriendActivity.TAB_FRIENDS).performClick();
        pollFriends();
        return fragment(find, FriendListFragment.class).getView();
    }

    /** The lists load once HolaFriends is ready, polling every 5 s. */
    private static void pollFriends() throws Exception {
        waitFor(() -> HolaFriends.with(RuntimeEnvironment.getApplication()).isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static Fragment fragment(FindFriendActivity find, Class<? extends Fragment> c) {
        for (Fragment f : find.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f;
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The list row of the user, once the list shows it. */
    private static View rowOf(ListView list, String userId) throws Exception {
        final View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
                if (item instanceof User && ((User) item).get_id().equals(userId)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static void signUpWithFacebook(String prefix, String facebookId) throws Exception {
        String name = uniqueName(prefix);
        final String[] result = new String[1];
        service().registerAccount(name + "@example.com", "secret1", name, facebookId, "fbtoken-" + facebookId, "M", null, null,
                s -> result[0] = s);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    private static void addFriend(String userId) throws Exception {
        final String[] sent = new String[1];
        service().addFriend(userId, s -> sent[0] = s);
        waitFor(() -> sent[0] != null);
    }

    /** Signs up a new user who asks userId to be friends; returns the new user's id. */
    private static String requestFrom(String prefix, String userId) throws Exception {
        HolaService.destroyInstance();
        signUp(prefix);
        addFriend(userId);
        return service().user_id;
    }

    private static void switchTo(String name) throws Exception {
        HolaService.destroyInstance();
        final String[] result = new String[1];
        service().loginAtUsername(name + "@example.com", "secret1", s -> result[0] = s);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    /** The subscription of other in user's friend list on the backend replacement. */
    private static String subscription(String user, String other) throws Exception {
        final ArrayList<Object> friends = new ArrayList<>();
        final boolean[] done = new boolean[1];
        service().getFriends(user, array -> {
            friends.addAll(array);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        for (Object o : friends) {
            if (((User) o).get_id().equals(other)) return ((User) o).getSubscription();
        }
        return "";
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
