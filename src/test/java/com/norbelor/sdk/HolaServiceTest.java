package com.norbelor.sdk;

import android.text.TextUtils;

import com.norbelor.android.BackendTestCase;
import com.norbelor.sdk.model.Comment;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Drives the backend replacement through HolaService and checks what each callback delivers. */
public class HolaServiceTest extends BackendTestCase {
    private static final Object NONE = new Object();

    /** Makes the call, idles until its callback has run, and returns what it delivered. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>(NONE);
        call.accept(result::set);
        waitFor(() -> result.get() != NONE);
        return (T) result.get();
    }

    private static ArrayList<Object> feed() throws Exception {
        return await(done -> service().getNewsFeed(0, 10, (array, page, noti, noMore) -> done.accept(array)));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String name = signUp("reg");
        String id = service().user_id;
        assertEquals(name, service().user.getUsername());
        signOut();
        assertEquals("success", login(name, "secret1"));
        assertEquals(id, service().user_id);
        assertEquals(name + "@example.com", service().user.getEmail());
        assertFalse(TextUtils.isEmpty(service().session_key));
    }

    @Test
    public void postThenReadFeed() throws Exception {
        signUp("poster");
        post("hello feed");
        ArrayList<Object> feed = feed();
        assertEquals(1, feed.size());
        Status status = (Status) feed.get(0);
        assertEquals("hello feed", status.getText());
        assertEquals(service().user_id, status.getFrom().get_id());
    }

    @Test
    public void likeAndComment() throws Exception {
        String name = signUp("liker");
        post("like me");
        String statusId = ((Status) feed().get(0)).get_id();
        Response liked = (Response) await(done -> service().likeStatus(statusId, done::accept));
        assertEquals("1", new JSONObject(liked.body().string()).getString("likes_count"));
        Comment comment = (Comment) await(done -> service().postComment("nice one", statusId, done::accept));
        assertEquals("nice one", comment.getText());
        ArrayList<Object> comments = await(done -> service().getCommentStatusID(statusId, 0, 10, done::accept));
        assertEquals(1, comments.size());
        assertEquals("nice one", ((Comment) comments.get(0)).getText());
        assertEquals(name, ((Comment) comments.get(0)).getFrom_id().getUsername());
        Status status = (Status) feed().get(0);
        assertEquals("1", status.getLikes_count());
        assertEquals("1", status.getComments_count());
    }

    @Test
    public void friendRequestAccepted() throws Exception {
        String bobName = signUp("bob");
        User bob = service().user;
        signOut();
        signUp("amy");
        User amy = service().user;
        assertTrue(await(done -> HolaFriends.with(RuntimeEnvironment.getApplication()).addFriend(bob, done::accept)));
        assertEquals("to", subscription(service().user_id, bob.get_id()));
        switchTo(bobName);
        HolaFriends friends = HolaFriends.with(RuntimeEnvironment.getApplication());
        waitFor(friends::isReady);
        assertTrue(friends.isRequestFriend(amy.get_id()));
        assertTrue(await(done -> friends.addFriend(amy, done::accept)));
        assertEquals("both", amy.getSubscription());
        assertEquals("both", subscription(service().user_id, amy.get_id()));
        assertEquals("both", subscription(amy.get_id(), bob.get_id()));
    }

    @Test
    public void itemBoughtWithCoins() throws Exception {
        signUp("buyer");
        String me = service().user_id;
        JSONObject added = (JSONObject) await(done -> service().addCoin("100", me, done::accept));
        assertEquals("100", added.getString("credit"));
        assertEquals("100", service().user.getCredit());
        Item cap = (Item) await(done -> service().purchaseItem("m_hat_cap", me, done::accept));
        assertEquals("m_hat_cap", cap.get_id());
        User mine = (User) await(done -> service().getUserInfoWebService(me, done::accept));
        assertEquals("40", mine.getCredit());
        ArrayList<Object> owned = await(done -> service().getAllPurchased(done::accept));
        boolean found = false;
        for (Object o : owned) found |= ((Item) o).get_id().equals("m_hat_cap");
        assertTrue(found);
    }

    @Test
    public void failureAnswers() throws Exception {
        String name = signUp("fails");
        String me = service().user_id;
        assertNull(await(done -> service().purchaseItem("m_hat_cap", me, done::accept)));
        assertEquals("Somethings went wrong, Please try again.", await(done -> service().registerAccount(
                "other" + name + "@example.com", "secret1", name, null, null, "M", null, null, done::accept)));
        signOut();
        assertEquals("Fail", login(name, "wrong1"));
        assertFalse(service().hasUser());
    }
}
