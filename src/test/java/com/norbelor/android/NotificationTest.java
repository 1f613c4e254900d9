/*
 * Tests the notification tab with two accounts: one acts through service() and then switchTo signs
 * the other back in to look at the screens. Friend requests, suggestions, likes and comments are
 * set up on the backend first; then openTab or the launcher shows them. Friendship is checked on
 * both sides through subscription, which reads each user's friend list from the backend.
 * pollFriends has to run before reading the requests list, since that list fills only once
 * HolaFriends is ready and its poll has run.
 */
package com.norbelor.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbelor.android.findfriend.FindFriendActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.ActivityFragment;
import com.norbelor.android.main.MainActivity;
import com.norbelor.android.main.NotificationFragment;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.view.TabLayout;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;

public class NotificationTest extends BackendTestCase {

    @Test
    public void requestFromAnotherUserShowsAndApprovingMakesFriends() throws Exception {
        String a = signUp("nra");
        String aId = service().user_id;
        // requestFrom signs B up and sends A a request, leaving B signed in, so switchTo brings A
        // back.
        String bId = requestFrom("nrb", aId);
        switchTo(a);

        StickyListHeadersListView list = (StickyListHeadersListView) openTab(NotificationFragment.TAB_REQUESTS).findViewById(R.id.listView);
        // rowOf takes a plain ListView, so the sticky-header view's wrapped list is passed.
        View row = rowOf(list.getWrappedList(), bId);
        Button approve = (Button) row.findViewById(R.id.approveButton);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        // The button text turns to "Friends" once the approval has gone through.
        waitFor(() -> approve.getText().toString().equals("Friends"));

        // Approving makes the friendship two-way, so each side sees the other as "both".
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
        // Waits for more than one item so that position 1, taken as the suggested user, exists.
        waitFor(() -> list.getAdapter().getCount() > 1);
        String suggested = ((User) list.getAdapter().getItem(1)).get_id();
        View row = rowOf(list.getWrappedList(), suggested);
        row.findViewById(R.id.addFriendButton).performClick();
        waitFor(() -> row.findViewById(R.id.requested).getVisibility() == View.VISIBLE);

        // Only A has asked, so A's side of the link is "to".
        assertEquals("to", subscription(aId, suggested));

        view.findViewById(R.id.findFriendButton).performClick();
        // The tab view's context is the activity, which is where the find-friends intent was
        // started.
        assertEquals(FindFriendActivity.class.getName(), started((Activity) view.getContext()).getComponent().getClassName());
    }

    @Test
    public void likeAndCommentByAnotherUserShowWithBadges() throws Exception {
        String a = signUp("naa");
        String statusId = post("hello");
        HolaService.destroyInstance();
        signUp("nab");
        String bName = service().user.getDisplayname();
        // One slot for the like callback and one for the comment callback, each awaited in turn.
        final Object[] done = new Object[2];
        service().likeStatus(statusId, o -> done[0] = "liked");
        waitFor(() -> done[0] != null);
        service().postComment("nice one", statusId, o -> done[1] = "commented");
        waitFor(() -> done[1] != null);
        switchTo(a);

        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        NotificationFragment noti = fragment(main, NotificationFragment.class);
        TextView innerBadge = (TextView) noti.getView().findViewById(R.id.tabLayoutNoti).findViewById(R.id.tab_badge);
        // One like and one comment from B make the inner tab's badge read "2".
        waitFor(() -> "2".equals(innerBadge.getText().toString()));
        StickyListHeadersListView requests = (StickyListHeadersListView) noti.getView().findViewById(R.id.listView);
        // Lets the friend lists load so the requests list fills.
        pollFriends();
        waitFor(() -> requests.getAdapter().getCount() > 1);
        View mainBadge = ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_NOTI).findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, mainBadge.getVisibility());

        RecyclerView list = null;
        for (Fragment f : noti.getChildFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) list = (RecyclerView) f.getView();
        }
        // The newer comment is at position 0 and the earlier like at position 1.
        RecyclerView.ViewHolder comment = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder like = list.findViewHolderForAdapterPosition(1);
        assertEquals(bName, text(comment.itemView.findViewById(R.id.displayname)));
        assertEquals("commented: nice one", text(comment.itemView.findViewById(R.id.text)));
        assertEquals("liked your post", text(like.itemView.findViewById(R.id.text)));
        like.itemView.performClick();
        Intent intent = started(main);
        assertEquals(StatusDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the like opens the liked status by its id.
        assertEquals(statusId, intent.getStringExtra(HolaService.ARG_POST_ID));

        // Seeing the tab and leaving it marks the items read.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        tabs.getCustomView(MainActivity.TAB_NOTI).performClick();
        tabs.getCustomView(MainActivity.TAB_FEEDS).performClick();
        // Leaving the tab hides the inner badge (GONE) and the main tab's badge (INVISIBLE).
        waitFor(() -> innerBadge.getVisibility() == View.GONE && mainBadge.getVisibility() == View.INVISIBLE);
    }

    /** Opens the notification tab from the launcher, then the inner tab; returns the notification view. */
    private static View openTab(int inner) throws Exception {
        MainActivity main = (MainActivity) launch(SplashActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getCustomView(MainActivity.TAB_NOTI).performClick();
        View view = fragment(main, NotificationFragment.class).getView();
        ((TabLayout) view.findViewById(R.id.tabLayoutNoti)).getCustomView(inner).performClick();
        // Waits for HolaFriends to be ready and moves the clock 5 s so the friend poll runs before
        // the view is used.
        pollFriends();
        return view;
    }
}
