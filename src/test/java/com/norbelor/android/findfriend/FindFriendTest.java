/*
 * Tests the find-friends screen's search, suggestion, request and friends tabs, and the Facebook
 * friends list, with several users created within one test. Users are signed up in turn, with
 * HolaService.destroyInstance, requestFrom or switchTo between them. The resulting links are
 * checked with subscription: "to" for a sent request, "both" for friends and an empty string for
 * none. requestsTab opens the notification tab's requests page and is the starting point for
 * findFriends, and pollFriends is called after screens that load the friend list.
 */
package com.norbelor.android.findfriend;

import android.content.Intent;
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
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.FacebookFriend;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.view.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FindFriendTest extends BackendTestCase {

    @Test
    public void searchFindsUserByPartOfNameAndEmptySearchFindsNone() throws Exception {
        // signUp returns the user name, which the second user later searches for.
        String b = signUp("ffsearch");
        String bId = service().user_id;
        HolaService.destroyInstance();
        signUp("ffs");

        FindFriendActivity find = findFriends();
        View search = fragment(find, SearchFragment.class).getView();
        ListView list = (ListView) search.findViewById(R.id.friendList);
        TextView count = (TextView) search.findViewById(R.id.searchCount);
        EditText keyword = (EditText) search.findViewById(R.id.search);
        // Dropping the first two characters tests a match on part of the name; the count must read
        // exactly "1 people".
        keyword.setText(b.substring(2));
        waitFor(() -> count.getText().toString().equals("1 people"));
        // rowOf finds the row for that id; clicking it starts ProfileActivity with the id as
        // user_id.
        View row = rowOf(list, bId);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent profile = started(find);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bId, profile.getStringExtra("user_id"));

        // Clearing the search shows "No Results" at once, while the adapter count stays at 1.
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
        ListView list = fragment(find, SuggestFragment.class).listView;
        // More than one suggestion must load before the first one is taken.
        waitFor(() -> list.getAdapter().getCount() > 1);
        String suggested = ((User) list.getAdapter().getItem(0)).get_id();
        View row = rowOf(list, suggested);
        row.findViewById(R.id.addFriendButton).performClick();
        // The row's requested view turning visible marks that the add was answered.
        waitFor(() -> row.findViewById(R.id.requested).getVisibility() == View.VISIBLE);

        assertEquals("to", subscription(aId, suggested));
    }

    @Test
    public void approvingOrCancellingRequestsUpdatesFriends() throws Exception {
        String a = signUp("ffra");
        String aId = service().user_id;
        // Two other users each send aId a request; requestFrom returns the sender's id.
        String bId = requestFrom("ffrb", aId);
        String cId = requestFrom("ffrc", aId);
        // a becomes the signed-in user again before the screens are opened.
        switchTo(a);

        FindFriendActivity find = findFriends();
        find.tabLayout.getCustomView(FindFriendActivity.TAB_REQUEST).performClick();
        ListView list = fragment(find, RequestFragment.class).listView;
        Button approve = (Button) rowOf(list, bId).findViewById(R.id.approveButton);
        View cancel = rowOf(list, cId).findViewById(R.id.cancelButton);
        approve.performClick();
        cancel.performClick();
        // Approving turns the button text into "Friends" and cancelling hides the cancel button;
        // the test waits for both together.
        waitFor(() -> approve.getText().toString().equals("Friends") && cancel.getVisibility() == View.GONE);

        // Approval makes the link mutual; cancelling leaves no link at all with c.
        assertEquals("both", subscription(aId, bId));
        assertEquals("both", subscription(bId, aId));
        assertEquals("", subscription(aId, cId));
    }

    @Test
    public void friendsListFiltersByName() throws Exception {
        String a = signUp("ffla");
        String aId = service().user_id;
        // c requests before b, and bName is read while b is still the current user.
        String cId = requestFrom("fflc", aId);
        String bId = requestFrom("fflb", aId);
        String bName = service().user.getUsername();
        switchTo(a);
        // After a's addFriend calls, the friends list below holds both b and c.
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
    public void typingBeforeFriendsAreReadyLeavesTheListToLoad() throws Exception {
        signUp("fftb");
        // Opened straight from an intent, without the requests page, so the friends have not been
        // polled when the text is typed.
        FindFriendActivity find = (FindFriendActivity) next(new Intent(RuntimeEnvironment.getApplication(), FindFriendActivity.class));
        View friends = fragment(find, FriendListFragment.class).getView();
        ((EditText) friends.findViewById(R.id.search)).setText("a");
        pollFriends();
        // Typing early must not keep the spinner showing: after the poll it is INVISIBLE.
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void friendsListOfAnotherUserHoldsOnlyTheirFriends() throws Exception {
        String a = signUp("ffoa");
        String aId = service().user_id;
        HolaService.destroyInstance();
        String b = signUp("ffob");
        String bId = service().user_id;
        // b requests a, c and d request b, b accepts only c, and a accepts b, so b has a and c as
        // friends while d stays pending.
        addFriend(aId);
        String cId = requestFrom("ffoc", bId);
        requestFrom("ffod", bId);
        switchTo(b);
        addFriend(cId);
        switchTo(a);
        addFriend(bId);

        MainActivity main = requestsTab();
        // With a user_id extra, the screen opens on the friends tab for that user.
        FindFriendActivity find = (FindFriendActivity) next(new Intent(main, FindFriendActivity.class).putExtra("user_id", bId));
        assertEquals(FindFriendActivity.TAB_FRIENDS, find.viewPager.getCurrentItem());
        pollFriends();
        ListView list = (ListView) fragment(find, FriendListFragment.class).getView().findViewById(R.id.friendList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // a comes before c in the list.
        assertEquals(aId, ((User) list.getAdapter().getItem(0)).get_id());
        assertEquals(cId, ((User) list.getAdapter().getItem(1)).get_id());
    }

    @Test
    public void facebookFriendsWithAccountShowAddButton() throws Exception {
        String fbB = uniqueName("fbb"), fbA = uniqueName("fba"), fbC = uniqueName("fbc");
        // facebook.friends holds one id:name pair, for a friend without an account; both earlier
        // property values are restored in finally.
        String id = System.setProperty("facebook.id", fbA);
        String friends = System.setProperty("facebook.friends", fbC + ":Carol Example");
        try {
            // b registers with a linked facebook id; a is the user whose Facebook friends are
            // listed.
            signUpWithFacebook("fffb", fbB);
            String bId = service().user_id;
            HolaService.destroyInstance();
            signUpWithFacebook("fffa", fbA);
            // The current access token is set for a's facebook id before FacebookFriendsActivity
            // loads the list.
            AccessToken.setCurrentAccessToken(new AccessToken(fbA, Long.MAX_VALUE));

            MainActivity main = (MainActivity) launch(SplashActivity.class, null);
            FacebookFriendsActivity facebook = (FacebookFriendsActivity) next(new Intent(main, FacebookFriendsActivity.class));
            ListView list = (ListView) facebook.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter().getCount() > 1);
            // b's row is found by its user id and the friend without an account by facebook id;
            // row views are built directly from the adapter.
            View account = null, invite = null;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                FacebookFriend friend = (FacebookFriend) list.getAdapter().getItem(i);
                if (bId.equals(friend.getUser().get_id())) account = list.getAdapter().getView(i, null, list);
                if (fbC.equals(friend.getFacebook_id())) invite = list.getAdapter().getView(i, null, list);
            }
            // A friend with an account gets an add button; one without an account is shown with
            // the name given in facebook.friends.
            assertEquals(View.VISIBLE, account.findViewById(R.id.addFriendButton).getVisibility());
            assertEquals("Carol Example", text(invite.findViewById(R.id.displayname)));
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
        // The friends are polled once the requests page is showing.
        pollFriends();
        return main;
    }

    /** Its Find friends button. */
    private static FindFriendActivity findFriends() throws Exception {
        MainActivity main = requestsTab();
        main.findViewById(R.id.findFriendButton).performClick();
        // Builds on requestsTab, whose page holds the Find friends button.
        return (FindFriendActivity) next(started(main));
    }

    /** The friends tab's view. */
    private static View friendsTab(FindFriendActivity find) throws Exception {
        // Selects the tab, then polls so that the friends load before the view is returned.
        find.tabLayout.getCustomView(FindFriendActivity.TAB_FRIENDS).performClick();
        pollFriends();
        return fragment(find, FriendListFragment.class).getView();
    }

    private static void signUpWithFacebook(String prefix, String facebookId) throws Exception {
        String name = uniqueName(prefix);
        final String[] result = new String[1];
        // Registers with a fixed password, the given facebook id and a token built from it; the
        // answer must be "success".
        service().registerAccount(name + "@example.com", "secret1", name, facebookId, "fbtoken-" + facebookId, "M", null, null,
                s -> result[0] = s);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }
}
