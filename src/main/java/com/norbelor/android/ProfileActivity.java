/*
 * Hosts a ProfileFragment for the user whose id arrives in the intent, and offers an unfriend
 * action when that user is someone else who is a friend. start builds the intent, onCreate records
 * the id and attaches the fragment, and the menu handlers ask for confirmation before unFriend
 * sends the request. unFriendCallback then rebuilds the menu and sends a local broadcast keyed by
 * ProfileFragment's simple name.
 */
package com.norbelor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norbelor.android.main.ProfileFragment;
import com.norbelor.sdk.HolaAnalytic;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.BaseActivity;

public class ProfileActivity extends BaseActivity {
    private String user_id;

    @Override
    protected boolean slideTransition() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default entry animation with a pull-in from the right while the previous
        // screen scales down.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_scale_down);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addCallback(unFriendCallback);

        HolaAnalytic.with(this).sendEvent("TOUCH_FRIEND");
        user_id = getIntent().getStringExtra("user_id");
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ProfileFragment()).commit();
        }
    }


    public static void start(Context context, String user_id) {
        // user_id is the only extra this activity reads; onCreate picks it up under the same key.
        context.startActivity(new Intent(context, ProfileActivity.class).putExtra("user_id", user_id));
    }

    public void unFriend() {
        HolaFriends.with(this).unFriend(user_id, unFriendCallback);
    }

    private HolaCallback.HolaCallbackBoolean unFriendCallback = new HolaCallback.HolaCallbackBoolean() {
        @Override
        public void callback(boolean response) {
            // The unfriend item is for friends only; getFriend would be null on a second tap.
            invalidateOptionsMenu();
            sendLocalBroadcast(ProfileFragment.class.getSimpleName());
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when this id differs from the one HolaService holds, and the
        // unfriend item is then shown only for current friends.
        if (!HolaService.with(this).user_id.equals(user_id)) {
            getMenuInflater().inflate(R.menu.profile, menu);
            MenuItem unFriend = menu.findItem(R.id.action_unfriend);
            if (HolaFriends.with(this).isFriends(user_id))
                unFriend.setVisible(true);
            else unFriend.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_unfriend:
                // The confirmation names the friend through getFriend; only the positive button
                // sends the request, and the negative one just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.unfriend_confirmation) + " " + HolaFriends.with(this).getFriend(user_id).getDisplayname() + "?")
                        .setPositiveButton(getResources().getString(R.string.unfriend), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                unFriend();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.notnow), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
                break;

        }

        // Every item, the unfriend one included, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }
}
