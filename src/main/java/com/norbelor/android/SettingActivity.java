/*
 * Settings screen that shows the app version, mirrors four preference switches into HolaSharePref,
 * and manages the Facebook link and logout. onCreate inflates the layout, injects the views,
 * registers graphCallback, loads each switch from stored preferences and then calls updateView.
 * updateView reads the current Facebook access token. With a token, it links the account when
 * needed and fetches the profile name through graphCallback. Without one, it shows the
 * not-connected text and makes the row start a login. facebookCallback, handed out by
 * getHolaLogin, hides the progress dialog and reruns updateView after a login attempt.
 */
package com.norbelor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.norbelor.android.intro.GetStartActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.tools.FacebookActivity;
import com.parse.ParseInstallation;

import org.json.JSONObject;

public class SettingActivity extends FacebookActivity {

	@InjectView(R.id.facebookStatus) TextView facebookStatus;
	@InjectView(R.id.version) TextView version;

	@InjectView(R.id.notiSwitch) SwitchCompat notiSwitch;
	@InjectView(R.id.saveOriginalSwitch) SwitchCompat saveOriginalSwitch;
	@InjectView(R.id.savePostSwitch) SwitchCompat savePostSwitch;
	@InjectView(R.id.saveMapSwitch) SwitchCompat saveMapSwitch;

	@InjectView(R.id.facebook) TableRow facebook;

	/**
	 * Static, so the fetched name is shared by every instance of this activity in the process and
	 * survives recreation. Null means updateView must request it again.
	 */
	private static String facebook_name;

	/**
	 * Single handler for both rows; any other id falls through with no action.
	 */
	@OnClick({R.id.about, R.id.logout}) void onClick(View v) {
		switch (v.getId()) {
			case R.id.about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.logout:
				holaLogout();
				break;
		}
	}

    /**
     * Each switch setter writes straight through to preferences. When setChecked in onCreate
     * changes a switch it can fire this too, but it then writes back the value just read.
     */
    @OnCheckedChanged(R.id.notiSwitch) void setNotiSwitch(boolean checked) {
        HolaSharePref.setPrefNotification(this, checked);
    }

    @OnCheckedChanged(R.id.saveOriginalSwitch) void setSaveOriginalSwitch(boolean checked) {
        HolaSharePref.setPrefSaveOriginal(this, checked);
    }

    @OnCheckedChanged(R.id.savePostSwitch) void setSavePostSwitch(boolean checked) {
        HolaSharePref.setPrefSaveAfterPosting(this, checked);
    }

    @OnCheckedChanged(R.id.saveMapSwitch) void setSaveMapSwitch(boolean checked) {
        HolaSharePref.setPrefSaveMapCheckin(this, checked);
    } 

    @Override
    protected boolean slideTransition() {
        return true;
    }

	/**
	 * Receives the Graph response. optString returns an empty string when name is absent, and that
	 * empty string is cached, so no refetch happens later.
	 */
	private HolaCallback.HolaCallbackObject graphCallback = new HolaCallback.HolaCallbackObject() {
		@Override
		public void callback(Object objectData) {
			JSONObject json = (JSONObject) objectData;
			facebook_name = json.optString("name");
			facebookStatus.setText(facebook_name);
		}
	};

	@Override
	public HolaCallback.HolaCallbackBooleanWithSession getHolaLogin() {
		return facebookCallback;
	}

	/**
	 * Runs after a Facebook login attempt whatever its outcome, since loggedIn is not checked;
	 * updateView then decides the row state from the token alone.
	 */
	private HolaCallback.HolaCallbackBooleanWithSession facebookCallback = new HolaCallback.HolaCallbackBooleanWithSession() {
		@Override
		public void callback(boolean loggedIn, AccessToken session) {
			hideProgressDialog();
			updateView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ButterKnife.inject(SettingActivity.this);
		getToolbarTitle().setText(R.string.settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		addCallback(graphCallback);

		try {
			// Flags 0 requests basic package info only. The text gets a leading " V", so
			// versionName 1.2 is shown as " V1.2". If the lookup fails, the view keeps its layout
			// text.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText(" V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		notiSwitch.setChecked(HolaSharePref.getPrefNotification(this));
		saveOriginalSwitch.setChecked(HolaSharePref.getPrefSaveOriginal(this));
		savePostSwitch.setChecked(HolaSharePref.getPrefSaveAfterPosting(this));
		saveMapSwitch.setChecked(HolaSharePref.getPrefSaveMapCheckin(this));
		updateView();
	}

	private void holaLogout() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.logout_confirmation))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removes user_id from this device's Parse installation and saves without
						// blocking the dialog.
						ParseInstallation installation = ParseInstallation.getCurrentInstallation();
						installation.remove("user_id");
				        installation.saveInBackground();

				        // HolaService is torn down before navigating. NEW_TASK with CLEAR_TASK
				        // drops every activity in the current task, so back from the start screen
				        // cannot return here.
				        HolaService.destroyInstance();
				        startActivity(new Intent(SettingActivity.this, GetStartActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				        onBackPressed();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	private void onClickLogoutFB() {
		FBOut();
		// Clearing the cached name forces a fresh Graph fetch the next time a token is present.
		facebook_name = null;
		updateView();
	}

	private void updateView() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null) {
			// user has logged in
			if (facebook_name == null) {
				// link the Facebook account if not yet linked, then fetch the name
				if (HolaService.with(this).user.getFacebook_id() == null ||
					TextUtils.isEmpty(HolaService.with(this).user.getFacebook_id())) {
					// connectFB gets a null callback, so the name request below starts without
					// waiting for the link to finish.
					HolaService.with(this).connectFB(accessToken.getUserId(), accessToken, null);
				}
				getGraphRequest(accessToken, graphCallback);
			} else {
				facebookStatus.setText(facebook_name);
			}

			// The row listener is replaced on every updateView, so it always matches the current
			// state: connected rows ask to disconnect, and confirming calls onClickLogoutFB.
			facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					new AlertDialog.Builder(SettingActivity.this)
					.setMessage(R.string.disconnect_facebook)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onClickLogoutFB();
						}
					})
					.show();
				}
			});

		} else {
			facebookStatus.setText(R.string.not_connect);
			facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					FBLogin(SettingActivity.this);
				}
			});
		}
	}
}
