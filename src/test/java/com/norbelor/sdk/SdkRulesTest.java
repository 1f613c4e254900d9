/*
 * Checks rules of the sdk layer against the backend set up by BackendTestCase: HolaTime's
 * relative-time bands, when HolaFriends trusts the friend list cached in HolaSharePref, the friend
 * states built from requests, an accept and a block among five accounts, a parsed Status surviving
 * a Parcel round trip, and HolaAvatar's one-item-per-type outfit and cart. Tests needing accounts
 * sign up, sign out and switch through the base class helpers. The cache test drops the
 * HolaFriends instance with destroyInstance before calling with again.
 */
package com.norbelor.sdk;

import android.content.Context;
import android.os.Parcel;

import com.norbelor.android.BackendTestCase;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.HolaTime;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the sdk layer that the jobs rest on. */
public class SdkRulesTest extends BackendTestCase {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void timeAgoBands() {
        HolaTime time = new HolaTime(context());
        // getTimeAgo takes epoch seconds as a string, so the offsets are in seconds: now - 7 * 60
        // is 420 s back and expects "7 minutes ago".
        long now = System.currentTimeMillis() / 1000;
        assertEquals("just now", time.getTimeAgo("" + (now - 5)));
        assertEquals("7 minutes ago", time.getTimeAgo("" + (now - 7 * 60)));
        assertEquals("5 hours ago", time.getTimeAgo("" + (now - 5 * 3600)));
        // 30 hours back falls in the "Yesterday at " band; only the prefix is checked, not the
        // clock time after it.
        assertTrue(time.getTimeAgo("" + (now - 30 * 3600)).startsWith("Yesterday at "));
        Calendar march15 = Calendar.getInstance();
        // set() leaves the seconds of the current time in place, which does not matter because
        // only the "March 15 at " prefix is checked.
        march15.set(2015, Calendar.MARCH, 15, 12, 0);
        assertTrue(time.getTimeAgo("" + march15.getTimeInMillis() / 1000).startsWith("March 15 at "));
    }

    @Test
    public void cachedFriendsAreUsedOnlyWhenTheStoredCountMatches() throws Exception {
        signUp("cache");
        User cached = new User();
        cached.set_id("cached1");
        // List and total are stored before with(), so the first instance finds a one-entry list
        // whose stored count, 1, matches; cached1 was never signed up, so isFriends can only be
        // true from the cache.
        HolaSharePref.setPrefAllFriends(context(), new ArrayList<User>(Collections.singletonList(cached)));
        HolaSharePref.setPrefTotalFriends(context(), 1);
        HolaFriends friends = HolaFriends.with(context());
        waitFor(friends::isReady);
        assertTrue(friends.isFriends("cached1"));

        HolaFriends.destroyInstance();
        // A stored total of 2 against the one-entry list makes the fresh instance find a mismatch,
        // so it does not use the cache and cached1 is no longer a friend.
        HolaSharePref.setPrefTotalFriends(context(), 2);
        HolaFriends reloaded = HolaFriends.with(context());
        waitFor(reloaded::isReady);
        assertFalse(reloaded.isFriends("cached1"));
    }

    @Test
    public void friendStatesFromTheFriendList() throws Exception {
        String amyName = signUp("amy");
        String amy = service().user_id;
        String ben = requestFrom("ben", amy);
        String cat = requestFrom("cat", amy);
        signOut();
        signUp("dan");
        String dan = service().user_id;
        signOut();
        signUp("eve");
        User eve = service().user;
        // A one-element array lets the lambda record the block callback's string; waiting until it
        // is set makes sure amy is blocked before switching back to her.
        final String[] blocked = new String[1];
        service().blockFriend(amy, s -> blocked[0] = s);
        waitFor(() -> blocked[0] != null);
        switchTo(amyName);
        addFriend(cat);
        addFriend(dan);

        HolaFriends friends = HolaFriends.with(context());
        waitFor(friends::isReady);
        // The signed-in user's own id is reported as a friend.
        assertTrue(friends.isFriends(amy));
        // ben asked amy: "from"
        assertTrue(friends.isRequestFriend(ben));
        assertFalse(friends.isFriends(ben) || friends.isAddFriend(ben));
        // amy accepted cat: "both"
        assertTrue(friends.isFriends(cat) && friends.isAddFriend(cat));
        assertFalse(friends.isRequestFriend(cat));
        // amy asked dan: "to"
        assertTrue(friends.isFriends(dan) && friends.isAddFriend(dan));
        assertFalse(friends.isRequestFriend(dan));
        // the stored total matches the stored list, so the next start uses it
        assertEquals(friends.getAllFriend().size(), HolaSharePref.getPrefTotalFriends(context()));
        // eve blocked amy: the refused request is reported and changes nothing
        final Boolean[] added = new Boolean[1];
        // added is a Boolean left null until the callback runs, so the wait can tell "not answered
        // yet" from false.
        friends.addFriend(eve, b -> added[0] = b);
        waitFor(() -> added[0] != null);
        assertFalse(added[0] || friends.isAddFriend(eve.get_id()));
    }

    @Test
    public void parsedStatusKeepsLikersAndCommentersThroughAParcel() throws Exception {
        // The JSON gives likes as user objects but comments as bare id strings, and "from" as an
        // empty object; the parsed status must keep both lists.
        Status status = new Status().parseStatus(new JSONObject("{\"from\":{},\"likes\":[{\"_id\":\"u1\"}],\"comments\":[\"u7\"]}"));
        assertEquals(Collections.singletonList("u7"), status.getComments());
        // The liker was built from a JSON object with no location, and asking for its LatLng must
        // not throw.
        status.getLikes().get(0).getLatLng();
        Parcel parcel = Parcel.obtain();
        status.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading back.
        parcel.setDataPosition(0);
        assertEquals("u1", Status.CREATOR.createFromParcel(parcel).getLikes().get(0).get_id());
    }

    private static Item item(String id, String type) throws Exception {
        // Builds an item with only an id and a type set.
        return Item.instance(new JSONObject().put("_id", id).put("type", type));
    }

    @Test
    public void avatarWearsOneItemPerTypeAndTheCart() throws Exception {
        HolaAvatar avatar = HolaAvatar.with(context());
        avatar.addMapItem(new ArrayList<Item>(Arrays.asList(item("tee", "shirt"), item("suit", "shirt"),
                item("hoodie", "shirt"), item("cap", "hat"))));
        avatar.equipItem("tee");
        avatar.equipItem("cap");
        // tee, suit and hoodie share the shirt type, so equipping suit takes off tee and appends
        // suit after cap: [tee] then [tee, cap] then [cap, suit].
        avatar.equipItem("suit");
        assertEquals(Arrays.asList("cap", "suit"), avatar.getEquippedItemList());
        // The first call reports the change and the second returns false, so a call consumes the
        // change.
        assertTrue(avatar.isEquipChange(false));
        assertFalse(avatar.isEquipChange(false));

        // Adding hoodie to the cart also wears it in place of suit; adding tee then replaces
        // hoodie in both the cart and the outfit, the cart also holding one item per type.
        avatar.addItemToBuy("hoodie");
        assertEquals(Arrays.asList("cap", "hoodie"), avatar.getEquippedItemList());
        avatar.addItemToBuy("tee");
        assertEquals(Collections.singletonList("tee"), avatar.getItemToBuy());
        assertEquals(Arrays.asList("cap", "tee"), avatar.getEquippedItemList());
        // Clearing the cart takes off its item without bringing suit back, leaving only cap.
        avatar.clearItemToBuy();
        assertEquals(Collections.singletonList("cap"), avatar.getEquippedItemList());
        assertTrue(avatar.getItemToBuy().isEmpty());
    }
}
