/*
 * Every screen gets a shared frame from here. setContentView places the screen's layout inside a
 * base layout that holds the toolbar, and makes that toolbar the action bar. Services started and
 * local receivers registered through the add methods are stopped and unregistered in onDestroy,
 * and the callback list is cleared there too. The progress dialog methods post their work through
 * runOnUiThread, so other threads may call them.
 */
package com.norbelor.sdk.tools;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelor.sdk.HolaCallback;
import com.norbelor.service.R;

import java.util.ArrayList;

/**
 * Base of every screen: wraps the layout under an overlaying toolbar, keeps the screen's callbacks,
 * services and local receivers until onDestroy, and shows progress and alert dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only by setContentView, so these stay null until a subclass calls it.
     */
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private View toolbarMore;
    /**
     * Created on the first show, then reused for every later show and hide; it is only touched on
     * the UI thread.
     */
    private ProgressDialog progressDialog;
    /**
     * The list keeps the callbacks referenced until onDestroy clears it.
     */
    private final ArrayList<HolaCallback> callbacks = new ArrayList<>();
    /**
     * Each intent added here gets one stopService call in onDestroy; an intent added twice is
     * stopped twice.
     */
    private final ArrayList<Intent> services = new ArrayList<>();
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * True for pushed screens: they slide in from the right and fade out on finish.
     */
    protected abstract boolean slideTransition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed screens replace the default opening animation with the slide-in pair.
        super.onCreate(savedInstanceState);
        if (slideTransition()) {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_scale_down);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout must be set first so that baseContent exists to receive the screen's
        // layout.
        super.setContentView(R.layout.activity_base);
        // With attachToRoot true, the screen's views become children of baseContent, so
        // findViewById finds them after this call.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.baseContent), true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarMore = findViewById(R.id.toolbarMore);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists here; hiding its title leaves
        // toolbarTitle as the only title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * The toolbar's action view, shown from the first call on.
     */
    public View getToolbarMore() {
        // setContentView must have run before this, or toolbarMore is still null.
        toolbarMore.setVisibility(View.VISIBLE);
        return toolbarMore;
    }

    public void addCallback(HolaCallback callback) {
        callbacks.add(callback);
    }

    public void addIntentService(Intent intent) {
        startService(intent);
        services.add(intent);
    }

    public void sendLocalBroadcast(String action) {
        // LocalBroadcastManager delivers only within this process, to receivers such as those
        // registered by addLocalBroadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    public void addLocalBroadcast(String action, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
        receivers.add(receiver);
    }

    public void showProgressDialog(int messageRes, boolean cancelable) {
        showProgressDialog(getString(messageRes), cancelable);
    }

    public void showProgressDialog(final String message, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while the dialog is showing reuses it and only changes its message
                // and cancelable flag.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The checks make a hide before any show, or a repeated hide, do nothing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled the same as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish, so it applies to the closing transition.
        if (slideTransition()) {
            overridePendingTransition(R.anim.stay_still, R.anim.stay_still_fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on the UI thread, so runOnUiThread dismisses the dialog at once, before
        // the window goes away.
        hideProgressDialog();
        callbacks.clear();
        for (Intent service : services) {
            stopService(service);
        }
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
