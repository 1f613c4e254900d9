/*
 * Screen where the user changes their password. The save menu item runs changePassword, which
 * checks the three fields in order, marks the first failing one and stops. Only when all checks
 * pass does it show a progress dialog and ask HolaService to change the password. The reply string
 * comes back through changePswCallback, which calls done to hide the progress and show the
 * message. The same callback object is registered with addCallback in onCreate and passed to the
 * service call.
 */
package com.norbelor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {
    @InjectView(R.id.oldPassword) EditText oldPassword;
    @InjectView(R.id.password1) EditText password1;
    @InjectView(R.id.password2) EditText password2;
    private HolaCallback.HolaCallbackString changePswCallback = new HolaCallback.HolaCallbackString() {
        @Override
        public void callback(String message) {done(message);}
    };

    @Override protected boolean slideTransition() {return true;}

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.inject(this);
        getToolbarTitle().setText(R.string.change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addCallback(changePswCallback);
    }

    private void changePassword() {
        // Checks run top to bottom and only the first failure is flagged. For example, a
        // 3-character old password flags oldPassword and leaves the new fields unchecked until it
        // is fixed.
        if (TextUtils.isEmpty(oldPassword.getText().toString()) || !isPasswordValid(oldPassword.getText().toString())) {
            oldPassword.setError("");
        } else if (TextUtils.isEmpty(password1.getText().toString()) || !isPasswordValid(password1.getText().toString())) {
            password1.setError("");
        } else if (TextUtils.isEmpty(password2.getText().toString()) || !isPasswordValid(password2.getText().toString())) {
            password2.setError("");
        } else if (!password2.getText().toString().equals(password1.getText().toString())) {
            password2.setError(getString(R.string.password_not_match));
        } else {
            showProgressDialog(getString(R.string.changing_password), false);
            // The new password is passed before the old one, and the reply goes to the callback
            // registered in onCreate.
            HolaService.with(this).changeNewPassword(password1.getText().toString(), oldPassword.getText().toString(), changePswCallback);
        }
    }

    /**
     * Hides the progress dialog opened in changePassword before showing the reply; the OK button
     * only dismisses the dialog, so the screen stays open.
     */
    public void done(String message) {
        hideProgressDialog();
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {}
        }).show();

    }

    /**
     * Valid means at least five characters: "abcd" (4) fails and "abcde" (5) passes. An empty
     * string also fails here, since its length is 0.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_password, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_save){
            changePassword();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
