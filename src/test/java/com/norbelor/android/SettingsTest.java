/*
 * Exercises the edit-profile, change-password and settings screens reached from the own profile
 * tab. Each change is checked both in the UI and in the backend, through service() and login.
 * Screens are opened with ownProfile and open, which click a button, idle and return the activity
 * the click started. ShadowAlertDialog is reset before an action so that an older dialog is not
 * read as the answer. The system properties set for the Facebook test are restored in a finally
 * block so they do not carry over into other tests.
 */
package com.norbelor.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.norbelor.android.intro.GetStartActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.sdk.HolaService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends BackendTestCase {

    @Test
    public void editedBioReachesBackendAndShowsOnProfile() throws Exception {
        signUp("bio");
        Activity main = ownProfile();
        // bio is a field of the activity, filled directly instead of through the view tree.
        EditProfileActivity edit = (EditProfileActivity) open(main, R.id.editButton);
        edit.bio.setText("Hello there");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The save is asynchronous; the activity finishing marks that the backend has answered.
        waitFor(edit::isFinishing);
        assertEquals("Hello there", service().user.getBio());
        final TextView bio = (TextView) main.findViewById(R.id.bio);
        // The profile header updates after the edit returns, so it is polled rather than read
        // once.
        waitFor(() -> bio.getText().toString().equals("Hello there"));
    }

    @Test
    public void cameraPhotoGoesToCropAfterTheScreenIsRecreated() throws Exception {
        signUp("cam");
        // An activity with an ACTION_IMAGE_CAPTURE filter in the default category lets the capture
        // intent resolve in Robolectric's package manager.
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).addActivityIfNotPresent(cameraApp);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packages).addIntentFilterForActivity(cameraApp, capturing);
        Activity main = ownProfile();
        click(main.findViewById(R.id.editButton));
        ActivityController<EditProfileActivity> edit = Robolectric.buildActivity(EditProfileActivity.class, started(main)).setup();
        click(edit.get().findViewById(R.id.profileImage));
        // Item 0 of the photo dialog chooses the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = started(edit.get());
        // recreate rebuilds the activity as after a configuration change, so the result reaches a
        // new instance that must still find the photo's output URI.
        edit.recreate();
        shadowOf(edit.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop step is started with the same URI that the camera intent gave as EXTRA_OUTPUT.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), started(edit.get()).getData());
    }

    @Test
    public void passwordChangesOnlyWithRightCurrentPassword() throws Exception {
        // signUp returns the name; the checks below show the starting password is secret1.
        String name = signUp("pwd");
        EditProfileActivity edit = (EditProfileActivity) open(ownProfile(), R.id.editButton);
        ChangePasswordActivity change = (ChangePasswordActivity) open(edit, R.id.changePassword);
        // A wrong current password is refused and leaves secret2 unusable; only the right one,
        // secret1, moves the login from the old password to the new one.
        assertEquals("Error, Please try again.", changePassword(change, "wrong12", "secret2"));
        assertEquals("Fail", login(name, "secret2"));
        assertEquals("Your password has been changed", changePassword(change, "secret1", "secret2"));
        assertEquals("Fail", login(name, "secret1"));
        assertEquals("success", login(name, "secret2"));
        // a new password under five characters is refused before it is sent
        EditText password1 = (EditText) change.findViewById(R.id.password1);
        password1.setText("abc");
        ((EditText) change.findViewById(R.id.password2)).setText("abc");
        shadowOf(change).clickMenuItem(R.id.action_save);
        // getError is non-null only if the field was flagged, and it is read without any wait for
        // the backend.
        assertNotNull(password1.getError());
    }

    @Test
    public void notificationSwitchStopsAlertPushes() throws Exception {
        signUp("noti");
        Activity main = ownProfile();
        // The first SettingActivity turns notifications off; a second one is opened to check that
        // the setting was kept, not just the switch on the first screen.
        click(((SettingActivity) open(main, R.id.setting)).notiSwitch);
        SettingActivity setting = (SettingActivity) open(main, R.id.setting);
        assertFalse(setting.notiSwitch.isChecked());
        // With notifications off an alert push posts nothing; after switching them back on, the
        // same push posts exactly one notification.
        push("{\"alert\":\"Hi\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        click(setting.notiSwitch);
        push("{\"alert\":\"Hi\"}");
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void facebookOfAnotherUserLinksWithoutSwitchingUser() throws Exception {
        String account = uniqueName("fb");
        // setProperty returns the earlier value so restore can put it back; facebook.id is set to
        // the account linked below.
        String id = System.setProperty("facebook.id", account);
        try {
            signUp("owner");
            final Object[] linked = new Object[1];
            // The owner links the account first, so when the second user connects, the account
            // already belongs to someone else.
            service().connectFB(account, new AccessToken(account, Long.MAX_VALUE), user -> linked[0] = user);
            waitFor(() -> linked[0] != null);
            // The service instance is discarded before the second sign-up.
            HolaService.destroyInstance();
            signUp("linker");
            String me = service().user_id;
            SettingActivity setting = (SettingActivity) open(ownProfile(), R.id.setting);
            click(setting.facebook);
            // Both the stored facebook id and the status text beside the button must update before
            // the check goes on.
            waitFor(() -> account.equals(service().user.getFacebook_id()) && text(setting.facebookStatus).equals("Test User"));
            // user_id must be unchanged: linking takes over the account without signing in as its
            // owner.
            assertEquals(me, service().user_id);
        } finally {
            restore("facebook.id", id);
        }
    }

    @Test
    public void logoutReturnsToSignedOutHome() throws Exception {
        signUp("out");
        SettingActivity setting = (SettingActivity) open(ownProfile(), R.id.setting);
        // Reset so that getLatestAlertDialog returns the logout confirmation and not a dialog left
        // over from earlier screens.
        ShadowAlertDialog.reset();
        click(setting.findViewById(R.id.logout));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Logout starts GetStartActivity and finishes settings; launching again from the splash
        // screen also lands there, so the session is gone.
        assertEquals(GetStartActivity.class, next(started(setting)).getClass());
        assertTrue(setting.isFinishing());
        assertEquals(GetStartActivity.class, launch(SplashActivity.class, null).getClass());
    }

    /** Opens MainActivity from the launcher on its profile tab. */
    private static Activity ownProfile() throws Exception {
        Activity main = launch(SplashActivity.class, null);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        waitFor(() -> main.findViewById(R.id.editButton) != null);
        return main;
    }

    private static Activity open(Activity activity, int button) throws Exception {
        // click idles after the click, so the intent is already there when started reads it.
        click(activity.findViewById(button));
        return next(started(activity));
    }

    /** Clicks and idles, which also re-enables ButterKnife's debounced clicks. */
    private static void click(View view) throws Exception {
        view.performClick();
        // With a condition that is already true, waitFor only runs the queued work.
        waitFor(() -> true);
    }

    /**
     * Fills all three fields and returns the message of the alert that answers the save.
     */
    private static String changePassword(ChangePasswordActivity change, String current, String password) throws Exception {
        ((EditText) change.findViewById(R.id.oldPassword)).setText(current);
        ((EditText) change.findViewById(R.id.password1)).setText(password);
        ((EditText) change.findViewById(R.id.password2)).setText(password);
        ShadowAlertDialog.reset();
        shadowOf(change).clickMenuItem(R.id.action_save);
        // The progress dialog is an AlertDialog too; the answer's alert follows it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // For example, "Your password has been changed" on success or "Error, Please try again."
        // when the current password is wrong.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void push(String data) throws Exception {
        // The intent is limited to the app's own package and carries the JSON payload as its data
        // extra; the idle afterwards lets the receiver post any notification before the count is
        // checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("com.parse.Data", data));
        waitFor(() -> true);
    }
}
