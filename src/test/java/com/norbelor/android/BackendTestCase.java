package com.norbelor.android;

import android.app.Activity;
import android.content.Intent;

import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import com.parse.ParseReset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, started once on free loopback
 * ports; the app finds it through the norbelor.* system properties that HolaService reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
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

    @After
    public void resetParse() {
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
}
