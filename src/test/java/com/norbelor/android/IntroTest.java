package com.norbelor.android;

import android.app.Activity;

import com.norbelor.android.intro.GetStartActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class IntroTest extends BackendTestCase {

    @Test
    public void launcherWithoutUserShowsGetStart() throws Exception {
        Activity activity = launch(SplashActivity.class, null);
        assertEquals(GetStartActivity.class, activity.getClass());
    }

    @Test
    public void launcherWithStoredUserOpensMain() throws Exception {
        signUp("alice");
        Activity activity = launch(SplashActivity.class, null);
        assertEquals(MainActivity.class, activity.getClass());
    }
}
