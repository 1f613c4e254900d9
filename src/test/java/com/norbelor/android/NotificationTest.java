package com.norbelor.android;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norbelor.android.findfriend.FindFriendActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.ActivityFragment;
import com.norbelor.android.main.MainActivity;
import com.norbelor.android.main.NotificationFragment;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.view.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends BackendTestCase {

    @Test
    public void requestFromAnotherUserShowsAndApprovingMakesFriends() throws Exception {
        String a = signUp("nra");
        String aId = service().user_id;
        HolaService.destroyInstance();
        signUp("nrb");
        String bId = service().user_id;
        final String[] sent = new String[1];
        service().addFriend(aId, s -> sent[0] = s);
        waitFor(() -> sent[0] != null);
        switchTo(a);

        StickyListHeadersListView list = (StickyListHeadersListView) openTab(NotificationFragment.TAB_REQUESTS).findViewById(R.id.listView);
        View row = waitForRow(list, bId);
        Button approve = (Button) row.findViewById(R.id.approveButton);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        waitFor(() -> approve.getText().toString().equals("Friends"));

        assertEquals("both", subscription(aId, bId));
        assertEquals("both", subscription(bId, aId));
    }

    @Test
    public void suggestionCanBeAddedAndFindFriendsOpens() throws Exception {
        signUp("nsb");
        HolaService.destroyInstance();
        signUp("nsa");
        String aId = service().user_id;

        View view = openTab(NotificationFragment.TAB_REQUESTS);
        StickyListHeadersListView list = (StickyListHeadersListView) view.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 1);
        String suggested = ((User) list.getAdapter().getItem(1)).get_id();
        View row = waitForRow(list, suggested);
        row.findViewById(R.id.addFriendButton).performClick();
        waitFor(() -> row.findViewById(R.id.requested).getVisibility() == View.VISIBLE);

        assertEquals("to", subscription(aId, suggested));

        view.findViewById(R.id.findFriendButton).performClick();
        Intent started = shadowOf((android.app.Activity) view.getContext()).getNextStartedActivity();
        assertEquals(FindFriendActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void likeAndCommentByAnotherUserShowWithBadges() throws Exception {
        String a = signUp("naa");
        String aId = service().user_id;
        final Boolean[] posted = new Boolean[1];
        service().postStatusTo(aId, aId, "hello", null, null, null, null, null, null, null, false, false, b -> posted[0] = b);
        waitFor(() -> posted[0] != null);
        final ArrayList<Object> feed = new ArrayList<>();
        service().getUserFeed(aId, 0, 10, (array, page, count, first) -> feed.addAll(array));
        waitFor(() -> !feed.isEmpty());
        String statusId = ((Status) feed.get(0)).get_id();
        HolaService.destroyInstance();
        signUp("nab");
        String bName = service().user.getDisplayname();
        final Object[] done = new Object[2];
        service().likeStatus(statusId, o -> done[0] = "liked");
        waitFor(() -> done[0] != null);
        service().postComment("nice one", statusId, o -> done[1] = "commented");
        waitFor(() -> done[1] != null);
        switchTo(a);

        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        NotificationFragment noti = notificationFragment(main);
        TextView innerBadge = (TextView) noti.getView().findViewById(R.id.tabLayoutNoti).findViewById(R.id.tab_badge);
        waitFor(() -> "2".equals(innerBadge.getText().toString()));
        StickyListHeadersListView requests = (StickyListHeadersListView) noti.getView().findViewById(R.id.listView);
        pollFriends();
        waitFor(() -> requests.getAdapter().getCount() > 1);
        View mainBadge = ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_NOTI).findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, mainBadge.getVisibility());

        RecyclerView list = null;
        for (Fragment f : noti.getChildFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) list = (RecyclerView) f.getView();
        }
        RecyclerView.ViewHolder comment = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder like = list.findViewHolderForAdapterPosition(1);
        assertEquals(bName, ((TextView) comment.itemView.findViewById(R.id.displayname)).getText().toString());
        assertEquals("commented: nice one", ((TextView) comment.itemView.findViewById(R.id.text)).getText().toString());
        assertEquals("liked your post", ((TextView) like.itemView.findViewById(R.id.text)).getText().toString());
        like.itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(statusId, started.getStringExtra(HolaService.ARG_POST_ID));

        // Seeing the tab and leaving it marks the items read.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        tabs.getCustomView(MainActivity.TAB_NOTI).performClick();
        tabs.getCustomView(MainActivity.TAB_FEEDS).performClick();
        waitFor(() -> innerBadge.getVisibility() == View.GONE && mainBadge.getVisibility() == View.INVISIBLE);
    }

    private static void switchTo(String name) throws Exception {
        HolaService.destroyInstance();
        final String[] result = new String[1];
        service().loginAtUsername(name + "@example.com", "secret1", s -> result[0] = s);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    private static NotificationFragment notificationFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) return (NotificationFragment) f;
        }
        throw new AssertionError("no NotificationFragment");
    }

    /** Opens the notification tab from the launcher, then the inner tab; returns the notification view. */
    private static View openTab(int inner) throws Exception {
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_NOTI).performClick();
        View view = notificationFragment(main).getView();
        ((TabLayout) view.findViewById(R.id.tabLayoutNoti)).getCustomView(inner).performClick();
        pollFriends();
        return view;
    }

    /** FriendRequestFragment loads once HolaFriends is ready, polling every 5 s. */
    private static void pollFriends() throws Exception {
        waitFor(() -> HolaFriends.with(RuntimeEnvironment.getApplication()).isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The list row of the user, once the list shows it. */
    private static View waitForRow(StickyListHeadersListView list, String userId) throws Exception {
        final View[] row = new View[1];
        waitFor(() -> {
            ListAdapter adapter = list.getWrappedList().getAdapter();
            for (int i = 0; i < list.getWrappedList().getChildCount(); i++) {
                Object item = adapter.getItem(list.getWrappedList().getFirstVisiblePosition() + i);
                if (item instanceof User && ((User) item).get_id().equals(userId)) {
                    row[0] = list.getWrappedList().getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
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
}
