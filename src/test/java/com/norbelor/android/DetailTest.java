/*
 * Drives the app from the launcher into status detail, the likers list and place detail, checking
 * each screen against the backend replacement. Each test first seeds data through service()
 * (sign-up, posts, comments, likes), then launches SplashActivity and builds every activity from
 * the intent the previous one started. The private helpers below find the feed or detail list, lay
 * it out so its rows exist, and turn a click into the intent it starts. Activity results are not
 * delivered by themselves, so tests that check the feed afterwards hand the result back to main
 * with receiveResult.
 */
package com.norbelor.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.NewsFeedFragment;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Comment;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.unit24.parallaxrecyclerview.ParallaxRecyclerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Status detail (comments, delete, opening by id, likers) and place detail, reached from the launcher. */
public class DetailTest extends BackendTestCase {

    /**
     * Adapter position 0 of the detail list holds the status itself, so the first comment sits at
     * position 1 while getContentItemCount counts comments only.
     */
    @Test
    public void commentPostedShowsInListAndOnServer() throws Exception {
        signUp("cmt");
        String id = post("hello there");
        Activity main = launch(SplashActivity.class, null);
        RecyclerView feed = feed(main);
        // The feed's first row is the post made above; tapping its image starts
        // StatusDetailActivity, which next builds and sets up.
        Intent started = click(main, row(feed, 0).findViewById(R.id.postImage));
        StatusDetailActivity detail = (StatusDetailActivity) next(started);
        RecyclerView list = list(detail);
        // Waits for the first comment page to finish loading, so the count of 1 below can only
        // come from the comment sent here.
        waitFor(() -> !adapter(list).isLoading());
        ((TextView) detail.findViewById(R.id.editText)).setText("nice one");
        detail.findViewById(R.id.sendButton).performClick();
        waitFor(() -> adapter(list).getContentItemCount() == 1);
        assertEquals("nice one", text(row(list, 1).findViewById(R.id.status)));
        // Tapping the comment's profile image opens a profile whose user_id extra must be the
        // signed-in author.
        assertEquals(service().user_id, click(detail, row(list, 1).findViewById(R.id.profileImage)).getStringExtra("user_id"));
        // Reads the comments straight from the backend, not from the list, to prove the comment
        // was stored.
        assertEquals("nice one", comments(id).get(0).getText());

        detail.onBackPressed();
        // Robolectric does not pass results back by itself, so the detail's result is handed to
        // main by hand, and the feed item's comment count then reads "1".
        shadowOf(main).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("1", ((Status) adapter(feed).getItem(0)).getComments_count());
    }

    @Test
    public void olderCommentsLoadPageByPage() throws Exception {
        signUp("page");
        String id = post("many comments");
        // Eleven comments make one more than the first page of 10, so the detail opens with 10 and
        // a load row above them.
        for (int i = 0; i < 11; i++) {
            final Object[] done = new Object[1];
            service().postComment("c" + i, id, o -> done[0] = o);
            waitFor(() -> done[0] != null);
        }
        Activity main = launch(SplashActivity.class, null);
        StatusDetailActivity detail = (StatusDetailActivity) next(click(main, row(feed(main), 0).findViewById(R.id.postImage)));
        RecyclerView list = list(detail);
        waitFor(() -> adapter(list).getContentItemCount() == 10);
        View load = row(list, 0).findViewById(R.id.row_load_comment);
        assertEquals(View.VISIBLE, load.getVisibility());
        load.performClick();
        // The second click lands while the first load may still be running; the exact count of 11
        // below shows it adds no duplicate page.
        load.performClick();
        waitFor(() -> adapter(list).getContentItemCount() >= 11);
        // Sleeps, then idles, so that a late duplicate answer would have arrived before the count
        // is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(11, adapter(list).getContentItemCount());
        // The older page goes in front, so the oldest comment, c0, ends up at item 0.
        assertEquals("c0", ((Comment) adapter(list).getItem(0)).getText());
        // With all 11 loaded there is nothing older to fetch, so the load row hides.
        assertEquals(View.GONE, load.getVisibility());

        // A comment posted with only the first page loaded counts on from the total.
        StatusDetailActivity again = (StatusDetailActivity) next(click(main, row(feed(main), 0).findViewById(R.id.postImage)));
        waitFor(() -> adapter(list(again)).getContentItemCount() == 10);
        ((TextView) again.findViewById(R.id.editText)).setText("c11");
        again.findViewById(R.id.sendButton).performClick();
        waitFor(() -> adapter(list(again)).getContentItemCount() == 11);
        again.onBackPressed();
        // The server held 11 comments, so the new one makes 12, though the list shows only 10 + 1
        // = 11.
        assertEquals("12", ((Status) shadowOf(again).getResultIntent().getParcelableExtra("post")).getComments_count());
    }

    @Test
    public void ownerDeletesStatus() throws Exception {
        signUp("del");
        String id = post("to delete");
        Activity main = launch(SplashActivity.class, null);
        RecyclerView feed = feed(main);
        Intent started = click(main, row(feed, 0).findViewById(R.id.postImage));
        StatusDetailActivity detail = (StatusDetailActivity) next(started);
        // Polls until the toolbar's delete item exists and is visible, which only the owner's menu
        // has.
        waitFor(() -> {
            // The toolbar menu is rebuilt on a frame callback, so the clock must move.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            MenuItem delete = detail.getToolbar().getMenu().findItem(R.id.action_delete);
            return delete != null && delete.isVisible();
        });
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        waitFor(detail::isFinishing);
        // status returns null once the backend no longer has the id.
        assertNull(status(id));
        shadowOf(main).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // After the result reaches main, the deleted post is gone from the feed.
        assertEquals(0, adapter(feed).getContentItemCount());
    }

    @Test
    public void statusOpenedByIdAloneShows() throws Exception {
        signUp("byid");
        // Passing image bytes makes this a photo post rather than a map card, so its postImage
        // opens ImageActivity.
        String id = post("pushed", new byte[]{1, 2, 3}, null, HERE);
        StatusDetailActivity detail = openByPush(id);
        TextView content = (TextView) row(list(detail), 0).findViewById(R.id.postContent);
        // The content text is checked with endsWith, since the status text comes at the end of
        // what the row shows.
        waitFor(() -> content.getText().toString().endsWith("pushed"));
        Intent image = click(detail, row(list(detail), 0).findViewById(R.id.postImage));
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // The image viewer gets the image URL that the backend stored for the status.
        assertEquals(status(id).getImage_url(), image.getStringExtra(HolaService.ARG_IMAGE));
        // Building ImageActivity from the intent checks that it sets up with that extra.
        next(image);
    }

    @Test
    public void likersListShowsWhoLiked() throws Exception {
        signUp("likeA");
        String aId = service().user_id;
        // User A posts and likes; then B signs up and likes too, so the footer should count 2.
        String id = post("like me");
        like(id);
        HolaService.destroyInstance();
        signUp("likeB");
        String bId = service().user_id;
        like(id);
        StatusDetailActivity detail = openByPush(id);
        TextView footer = (TextView) row(list(detail), 0).findViewById(R.id.likeFooter);
        // The footer text starts with the like count followed by a space.
        waitFor(() -> footer.getText().toString().startsWith("2 "));
        clickLink(footer);
        Activity likers = next(started(detail));
        ListView listView = (ListView) likers.findViewById(R.id.listView);
        assertEquals(2, listView.getCount());
        // The likers' order is not assumed: row is B's position and 1 - row must then be A's.
        int row = bId.equals(((User) listView.getItemAtPosition(0)).get_id()) ? 0 : 1;
        assertEquals(aId, ((User) listView.getItemAtPosition(1 - row)).get_id());
        // Tapping B's row opens a profile carrying B's id.
        listView.performItemClick(null, row, row);
        assertEquals(bId, started(likers).getStringExtra("user_id"));
    }

    @Test
    public void placeShowsPostsAndRank() throws Exception {
        String name = signUp("place");
        // Tags the post with a newly created cafe, so the row gets a tagLocation link to it.
        post("coffee time", null, place("Cafe " + name, HERE).get_id(), HERE);
        Activity main = launch(SplashActivity.class, null);
        clickLink((TextView) row(feed(main), 0).findViewById(R.id.tagLocation));
        Activity place = next(started(main));
        RecyclerView posts = (RecyclerView) place.findViewById(R.id.recyclerView);
        // Position 0 of the place list is its header, which holds the rank list; the post itself
        // is at position 1.
        RecyclerView rank = (RecyclerView) row(posts, 0).findViewById(R.id.rankRecyclerView);
        waitFor(() -> adapter(posts).getContentItemCount() == 1 && adapter(rank).getContentItemCount() == 1);
        assertTrue(text(row(posts, 1).findViewById(R.id.postContent)).endsWith("coffee time"));
        // The only ranked user is the poster, and tapping that row opens their profile.
        assertEquals(service().user_id, click(place, row(rank, 0)).getStringExtra("user_id"));
        // The map item does nothing until the place itself has arrived.
        waitFor(() -> shadowOf(place).clickMenuItem(R.id.action_map) && shadowOf(place).peekNextStartedActivity() != null);
        // The map intent's data ends with the place name in parentheses.
        assertTrue(started(place).getDataString().endsWith("(Cafe " + name + ")"));
    }

    private static void like(String id) throws Exception {
        final Object[] done = new Object[1];
        // Waits for any answer from the like call before going on.
        service().likeStatus(id, o -> done[0] = o);
        waitFor(() -> done[0] != null);
    }

    private static List<Comment> comments(String id) throws Exception {
        final List<Comment> got = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // Asks for the first page, from offset 0 with up to 10 comments.
        service().getCommentStatusID(id, 0, 10, array -> {
            for (Object o : array) got.add((Comment) o);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return got;
    }

    /** Opens the status the way a status push does while the app runs: with its id only. */
    private static StatusDetailActivity openByPush(String id) throws Exception {
        // The app is launched first so the push opens while it is running.
        launch(SplashActivity.class, null);
        // Builds the push payload that HolaBroadcastReceiver reads: type status with the status
        // id.
        Intent push = new Intent().putExtra("com.parse.Data", "{\"payload\":{\"type\":\"status\",\"status_id\":\"" + id + "\"}}");
        new HolaBroadcastReceiver().onPushOpen(RuntimeEnvironment.getApplication(), push);
        // The receiver starts the detail through the application, so the intent is taken from the
        // application's shadow, not an activity's.
        return (StatusDetailActivity) next(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The feed tab's list, once it shows a post. */
    private static RecyclerView feed(Activity main) throws Exception {
        // The feed lives in NewsFeedFragment, so its RecyclerView is looked up inside that
        // fragment's view.
        RecyclerView list = (RecyclerView) fragment((FragmentActivity) main, NewsFeedFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> adapter(list).getContentItemCount() > 0);
        return list;
    }

    private static RecyclerView list(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.recyclerView);
    }

    private static ParallaxRecyclerAdapter<?> adapter(RecyclerView list) {
        // Every list these tests read uses ParallaxRecyclerAdapter, which gives
        // getContentItemCount and getItem.
        return (ParallaxRecyclerAdapter<?>) list.getAdapter();
    }

    /** Lays the list out tall enough for every row and returns the row view at the adapter position. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would find none; 1080 by 20000 px leaves room for every
        // row used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent click(Activity activity, View view) {
        // Returns the next activity the click started, or null if it started none.
        view.performClick();
        return started(activity);
    }
}
