/*
 * Covers the start-up paths: which screen the launcher picks with and without a stored user,
 * sign-up by e-mail, password login and Facebook login. Each flow clicks a view and then builds
 * the activity from the intent that click started, through clickStarts and next. signUpSteps walks
 * the shared sign-up screens up to SignUpEmail, so the e-mail and Facebook tests differ only at
 * that last screen.
 */
package com.norbelor.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelor.android.intro.GetStartActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.android.main.MainActivity;
import com.norbelor.sdk.HolaService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IntroTest extends BackendTestCase {

    @Test
    public void launcherWithoutUserShowsGetStart() throws Exception {
        // The @Before step has signed out, so no user is stored and the launcher ends on
        // GetStartActivity.
        Activity activity = launch(SplashActivity.class, null);
        assertEquals(GetStartActivity.class, activity.getClass());
    }

    @Test
    public void launcherWithStoredUserOpensMain() throws Exception {
        // signUp leaves the new account signed in, so the launcher goes on to MainActivity.
        signUp("alice");
        Activity activity = launch(SplashActivity.class, null);
        assertEquals(MainActivity.class, activity.getClass());
    }

    @Test
    public void signUpByEmailOpensMain() throws Exception {
        String name = uniqueName("mail");
        Activity signUp = signUpSteps(clickStarts(launch(SplashActivity.class, null), R.id.signUp), name);
        EditText email = (EditText) signUp.findViewById(R.id.email);
        // A name with no @ must be rejected on the field itself, with no dialog shown.
        email.setText(name);
        ((EditText) signUp.findViewById(R.id.password)).setText("secret1");
        signUp.findViewById(R.id._continue).performClick();
        // Idles so the click's work has run before the field's error is read.
        ShadowLooper.idleMainLooper();
        assertEquals(signUp.getString(R.string.error_invalid_email), email.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        email.setText(name + "@example.com");
        assertMain(clickStarts(signUp, R.id._continue));
        // The account created is signed in under the username typed on the username screen.
        assertEquals(name, service().user.getUsername());
    }

    @Test
    public void logInAlertsWrongPasswordThenOpensMain() throws Exception {
        String name = signUp("login");
        // Signs out so that login has to happen through the screens.
        HolaService.destroyInstance();
        Activity login = login();
        ((EditText) login.findViewById(R.id.email)).setText(name + "@example.com");
        EditText password = (EditText) login.findViewById(R.id.password);
        password.setText("wrong1");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid username or password", message.getText().toString());
        // The first dialog shown must already be closed by the time the alert appears.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        password.setText("secret1");
        assertMain(clickStarts(login, R.id.login));
    }

    @Test
    public void facebookLoginSignsUpNewAccountThenLogsIn() throws Exception {
        String name = uniqueName("fb");
        // System.setProperty returns the previous value, which the finally block puts back through
        // restore.
        String id = System.setProperty("facebook.id", name);
        String mail = System.setProperty("facebook.email", name + "@example.com");
        try {
            Activity signUp = signUpSteps(clickStarts(login(), R.id.loginWithFacebook), name);
            EditText email = (EditText) signUp.findViewById(R.id.email);
            // The e-mail screen comes prefilled with the Facebook e-mail and cannot take focus.
            assertEquals(name + "@example.com", email.getText().toString());
            assertFalse(email.isFocusable());
            ((EditText) signUp.findViewById(R.id.password)).setText("secret1");
            assertMain(clickStarts(signUp, R.id._continue));

            HolaService.destroyInstance();
            // With the account now made, a second Facebook login goes straight to MainActivity.
            assertMain(clickStarts(login(), R.id.loginWithFacebook));
        } finally {
            restore("facebook.id", id);
            restore("facebook.email", mail);
        }
    }

    private static Activity login() throws Exception {
        // The launcher ends on GetStartActivity, whose login button opens the login screen.
        return next(clickStarts(launch(SplashActivity.class, null), R.id.login));
    }

    /** From ChooseGender (male) through SignUpUsername and AnonymousIntro; returns SignUpEmail. */
    private static Activity signUpSteps(Intent chooseGender, String name) throws Exception {
        Activity gender = next(chooseGender);
        // Idles after choosing male so the choice is applied before gotit is clicked.
        gender.findViewById(R.id.male).performClick();
        ShadowLooper.idleMainLooper();
        Activity username = next(clickStarts(gender, R.id.gotit));
        ((EditText) username.findViewById(R.id.username)).setText(name);
        Activity intro = next(clickStarts(username, R.id._continue));
        return next(clickStarts(intro, R.id.gotit));
    }

    /** Clicks the view, then waits for the activity it starts. */
    private static Intent clickStarts(final Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent in place, so started can still take it
        // afterwards.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }

    private static void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
