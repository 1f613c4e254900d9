package com.norbelor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.LocationTrackerService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import com.parse.ParseReset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, started once on free loopback
 * ports; the app finds it through the norbelor.* system properties that HolaService reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
    /** Where posts are made unless a test says otherwise. */
    protected static final LatLng HERE = new LatLng(13.7563, 100.5018);
    static BackendServer server;
    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void startBackend() {
        if (server == null) {
            server = BackendServer.start(0, 0);
            System.setProperty("norbelor.webservice", "http://127.0.0.1:" + server.restPort());
            System.setProperty("norbelor.socket", "http://127.0.0.1:" + server.socketPort());
        }
    }

    /** Every test starts signed out, with a service of its own application. */
    @Before
    public void signOut() {
        HolaService.with(RuntimeEnvironment.getApplication());
        HolaService.destroyInstance();
    }

    /** Idles first: ButterKnife re-enables clicks by a post that would otherwise be lost for the next test. */
    @After
    public void resetParse() {
        ShadowLooper.idleMainLooper();
        ParseReset.reset();
    }

    protected static HolaService service() {
        return HolaService.with(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static String uniqueName(String prefix) {
        return prefix + users.incrementAndGet() + "x" + (System.nanoTime() % 100000);
    }

    /** Registers a new account and signs it in; returns its username (the e-mail is username@example.com). */
    protected static String signUp(String prefix) throws Exception {
        final String name = uniqueName(prefix);
        final String[] result = new String[1];
        service().registerAccount(name + "@example.com", "secret1", name, null, null, "M", null, null,
                new HolaCallback.HolaCallbackString() {
                    @Override
                    public void callback(String s) {
                        result[0] = s;
                    }
                });
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        return name;
    }

    /** Launches the activity, then follows each activity it starts; returns the last one. */
    protected static Activity launch(Class<? extends Activity> start, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = next(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static Activity next(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next activity the activity started, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activity's fragment of the class. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> c) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The text of the TextView. */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the first link of the text. */
    protected static void clickLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    /** The list row of the user, once the list shows it. */
    protected static View rowOf(ListView list, String userId) throws Exception {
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

    /** Logs in with the username and password; returns the answer. */
    protected static String login(String name, String password) throws Exception {
        final String[] result = new String[1];
        service().loginAtUsername(name, password, s -> result[0] = s);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Signs the current user out and logs the named one in. */
    protected static void switchTo(String name) throws Exception {
        HolaService.destroyInstance();
        assertEquals("success", login(name, "secret1"));
    }

    /** Asks the user to be friends, or accepts their request. */
    protected static void addFriend(String userId) throws Exception {
        final String[] result = new String[1];
        service().addFriend(userId, s -> result[0] = s);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    /** Signs up a new user who asks userId to be friends; returns the new user's id. */
    protected static String requestFrom(String prefix, String userId) throws Exception {
        HolaService.destroyInstance();
        signUp(prefix);
        addFriend(userId);
        return service().user_id;
    }

    /** Makes a new user the friend of another new one, who stays signed in; returns the friend's id. */
    protected static String befriend() throws Exception {
        String me = signUp("me");
        String pal = requestFrom("pal", service().user_id);
        switchTo(me);
        final HolaFriends friends = HolaFriends.with(RuntimeEnvironment.getApplication());
        waitFor(() -> friends.isReady() && friends.isRequestFriend(pal));
        friends.addFriend(friends.getRequestFriend().get(0), null);
        waitFor(() -> friends.isFriends(pal));
        return pal;
    }

    /** The subscription of other in user's friend list on the backend replacement ("" if none). */
    protected static String subscription(String user, String other) throws Exception {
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

    /** The friend lists load once HolaFriends is ready, polling every 5 s. */
    protected static void pollFriends() throws Exception {
        waitFor(() -> HolaFriends.with(RuntimeEnvironment.getApplication()).isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Posts a map card of the signed-in user at HERE; returns its id. */
    protected static String post(String text) throws Exception {
        return post(text, null, null, HERE);
    }

    /** Posts a status of the signed-in user (a map card when there is no image); returns its id. */
    protected static String post(String text, byte[] image, String placeId, LatLng at, String... friends) throws Exception {
        final Boolean[] ok = new Boolean[1];
        service().postStatusTo(service().user_id, service().user_id, text, image, null, at,
                new ArrayList<>(Arrays.asList(friends)), placeId, null, "", image == null, false, b -> ok[0] = b);
        waitFor(() -> ok[0] != null);
        assertTrue(ok[0]);
        final List<Object> feed = new ArrayList<>();
        service().getUserFeed(service().user_id, 0, 1, (array, page, noti, noMore) -> feed.add(array.get(0)));
        waitFor(() -> !feed.isEmpty());
        return ((Status) feed.get(0)).get_id();
    }

    /** The status as the backend has it, or null. */
    protected static Status status(String id) throws Exception {
        final List<Object> got = new ArrayList<>();
        service().getStatusDetail(id, got::add);
        waitFor(() -> !got.isEmpty());
        return (Status) got.get(0);
    }

    /** Creates a cafe of the name at the spot. */
    protected static Point place(String name, LatLng at) throws Exception {
        final List<Object> got = new ArrayList<>();
        service().createPointName(name, null, "place", System.getProperty("norbelor.webservice") + "/img/place_cafe.png",
                "food", "cafe", at, null, null, null, null, got::add);
        waitFor(() -> !got.isEmpty());
        return (Point) got.get(0);
    }

    /** The credit the backend holds for the signed-in user. */
    protected static String serverCredit() throws Exception {
        final List<Object> got = new ArrayList<>();
        service().getUserInfoWebService(service().user_id, got::add);
        waitFor(() -> !got.isEmpty());
        return ((User) got.get(0)).getCredit();
    }

    /** Runs the location service MainActivity started and gives it a network fix at the spot. */
    protected static void locate(LatLng at) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(LocationTrackerService.class.getName()));
        Robolectric.buildService(LocationTrackerService.class, intent).create();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Sets the system property back to its old value, or clears it. */
    protected static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
