/*
 * Hosts the signed-in home screen: five tabs in a non-swipeable pager, with a toolbar whose title,
 * position and shadow follow the selected tab. onCreate first checks the stored user and the
 * Facebook token. If either is missing or expired, it drops the HolaService instance and restarts
 * at an intro screen. Otherwise it registers the purchase and version callbacks, starts location
 * tracking and push setup, and builds the tabs. Each onResume requests version info through
 * HolaService, and that callback chooses between a forced update, an optional update and the
 * once-a-day coin grant.
 */
package com.norbelor.android.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.norbelor.android.R;
import com.norbelor.android.intro.GetStartActivity;
import com.norbelor.android.intro.SplashActivity;
import com.norbelor.sdk.HolaAnalytic;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.LocationTrackerService;
import com.norbelor.sdk.view.NonSwipeableViewPager;
import com.norbelor.sdk.view.TabLayout;
import com.norbelor.sdk.viewholder.tab_badge_holder;
import com.norbelor.sdk.viewholder.tab_main_holder;
import com.parse.ParseInstallation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;

public class MainActivity extends BaseActivity {

    @InjectView(R.id.tabLayout)
    TabLayout tabLayout;
    @InjectView(R.id.shadow)
    View shadow;
    /**
     * Set true in onCreate once the user passes the checks, and false in onDestroy. It is static,
     * so it can be read without an instance.
     */
    public static boolean appRunning = false;
    /**
     * Updated by onSelectTab to the index of the last selected tab.
     */
    public static int currentTab = 0;
    /**
     * These tab indices must match the positions in SectionsPagerAdapter.getItem and the order of
     * icons and title.
     */
    public static int TAB_FEEDS = 0;
    public static int TAB_EXPLORE = 1;
    public static int TAB_REQUESTS = 2;
    public static int TAB_NOTI = 3;
    public static int TAB_PROFILE = 4;

    @InjectView(R.id.viewPager)
    NonSwipeableViewPager viewPager;

    /**
     * Tab icons indexed by pager position. Both tab-view builders in SectionsPagerAdapter read
     * from this array.
     */
    public static int icons[] = new int[]{
            R.drawable.ic_tab_home,
            R.drawable.ic_tab_discover,
            R.drawable.ic_action_requests,
            R.drawable.ic_tab_noti,
            R.drawable.ic_tab_me
    };

    /**
     * Toolbar titles indexed by the TAB_ constants. onCreate shows the feeds entry before any tab
     * has been selected.
     */
    private int title[] = {

            R.string.actionbar_feed,
            R.string.actionbar_explore,
            R.string.actionbar_requests,
            R.string.actionbar_notifications,
            R.string.actionbar_profile

    };

    /**
     * The injector binds this method to the post view through a debounced listener.
     */
    @OnClick(R.id.post)
    void onClick() {
        // Forwards the tap to the pinStatus view, so both views share that view's click handling.
        findViewById(R.id.pinStatus).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        // setStatusBarColor exists only from API 21, and the window must be allowed to draw system
        // bar backgrounds for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.LightGrey));
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.White)));
        getToolbarTitle().setTextColor(getResources().getColor(R.color.default_bg_dark));
        getToolbarTitle().setText(getString(title[TAB_FEEDS]));

        // With no stored user, this drops the service instance and restarts at the splash screen
        // in a fresh task. The tabs are never set up on this path.
        if (!HolaService.with(MainActivity.this).hasUser()) {
            HolaService.destroyInstance();
            startActivity(new Intent(MainActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // No pager adapter is set yet, so getCurrentItem is 0. The overridden onBackPressed
            // therefore falls through and finishes this activity; the same holds on the two
            // redirects below.
            onBackPressed();
        } else {
            // Facebook-linked accounts also need a live SDK token. Accounts with an empty or null
            // facebook id skip this check.
            if (HolaService.with(MainActivity.this).user.getFacebook_id() != null && !TextUtils.isEmpty(HolaService.with(MainActivity.this).user.getFacebook_id())) {
                // With no token at all, this unlinks the device's push installation from the user
                // before going to the intro flow. The return stops onCreate, so no callbacks,
                // services or tabs are set up.
                if (AccessToken.getCurrentAccessToken() == null) {
                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    installation.remove("user_id");
                    installation.saveInBackground();
                    HolaService.destroyInstance();
                    startActivity(new Intent(MainActivity.this, GetStartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    onBackPressed();
                    return;
                } else if (AccessToken.getCurrentAccessToken().isExpired()) {
                    HolaService.destroyInstance();
                    startActivity(new Intent(MainActivity.this, GetStartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    onBackPressed();
                    return;
                }
            }

            // Reached only when a user exists and, for Facebook accounts, the token is present and
            // unexpired.
            appRunning = true;
            // Both callbacks are registered here, before checkPurchaseCoin and the first onResume
            // hand them to HolaService.
            addCallback(checkPurchaseCallback);
            addCallback(checkVersionCallback);
            addIntentService(new Intent(MainActivity.this, LocationTrackerService.class));
            setupParsePush();
            checkPurchaseCoin();


            viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
            // A limit of 4 with 5 pages keeps every tab's fragment alive, whichever page is
            // current.
            viewPager.setOffscreenPageLimit(4);

            // Tab selection and unselection are routed to onSelectTab and onUnSelected below.
            tabLayout.setOnTabClickListener(new TabLayout.OnTabClickListener() {

                @Override
                public void onTabSelected(int position) {
                    onSelectTab(position);
                }

                @Override
                public void onTabUnSelected(int position) {
                    onUnSelected(position);

                }
            });
            tabLayout.setViewPager(viewPager);
        }


    }

    @Override
    protected boolean slideTransition() {
        return false;
    }


    /**
     * Supplies the five tab fragments and, through TabLayout.CustomTab, the views for each tab.
     * getItem builds a new fragment on every call.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter implements TabLayout.CustomTab {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 2 (requests) gets a bare Fragment. Any position outside 0 to 4 returns
            // null.
            switch (position) {
                case 0:
                    fragment = new NewsFeedFragment();
                    break;
                case 1:
                    fragment = new ExploreFragment();
                    break;
                case 2:
                    fragment = new Fragment();
                    break;
                case 3:
                    fragment = new NotificationFragment();
                    break;
                case 4:
                    fragment = new ProfileFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the length of icons and title and the TAB_ constants.
            return 5;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Builds a fresh tab view inside parent. Its selected state mirrors the pager's
            // current page, and its badge starts at zero.
            tab_main_holder holder = new tab_main_holder(MainActivity.this, parent);
            holder.tab_icon.setImageResource(icons[position]);

            if (viewPager.getCurrentItem() == position) {
                holder.itemView.setSelected(true);
            } else {

                holder.itemView.setSelected(false);
            }
            holder.setNotiNumber(0);
            return holder.itemView;
        }

        @Override
        public View onTabReposition(View v, int position) {
            // Reuses the existing view v instead of building a new one. Only the icon and selected
            // state are refreshed; the badge is left as it is.
            tab_main_holder holder = new tab_main_holder(v);
            holder.tab_icon.setImageResource(icons[position]);
            if (viewPager.getCurrentItem() == position) {
                holder.itemView.setSelected(true);

            } else {
                holder.itemView.setSelected(false);
            }

            return holder.itemView;
        }


    }

    /**
     * Static, so it can update a badge on any TabLayout passed in without an activity instance.
     * Any exception while wrapping or updating the tab view is swallowed, so callers never see a
     * failure.
     */
    public static void updateTabBadge(TabLayout tabLayout, int indexTab, int number) {
        try {
            tab_badge_holder holder = new tab_badge_holder(tabLayout.getCustomView(indexTab));
            // On the notifications tab, a positive count shows the badge with empty text; for
            // example, 5 shows the badge but not the number. Other tabs, and a zero count here, go
            // through setNotiNumber.
            if (indexTab == TAB_NOTI && number > 0) {
                holder.tab_badge.setVisibility(View.VISIBLE);
                holder.tab_badge.setText("");
            } else {
                holder.setNotiNumber(number);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only leaving the notifications tab does anything: it sends a local broadcast named after
     * ActivityFragment.
     */
    public void onUnSelected(int indexTab) {
        if (indexTab == TAB_EXPLORE) {
        } else if (indexTab == TAB_FEEDS) {
        } else if (indexTab == TAB_REQUESTS) {

        } else if (indexTab == TAB_NOTI) {
            sendLocalBroadcast(ActivityFragment.class.getSimpleName());
        } else if (indexTab == TAB_PROFILE) {

        }

    }

    /**
     * Runs for each tab selection. It sets the title, sends an analytics event, stores seen-times
     * in preferences and moves the toolbar. The requests tab changes only the title, so the
     * toolbar and shadow stay as the previous tab left them; for example, going from profile to
     * requests keeps the toolbar hidden.
     */
    public void onSelectTab(int indexTab) {
        String tabTitle = "";
        if (indexTab == TAB_EXPLORE) {
            tabTitle = getString(title[TAB_EXPLORE]);
            HolaAnalytic.with(this).sendEvent("TAB_MAP");
            // Moves the toolbar back in place, undoing the slide-up the profile tab applies.
            getToolbar().setTranslationY(0.0F);
            shadow.setVisibility(View.VISIBLE);
        } else if (indexTab == TAB_FEEDS) {
            tabTitle = getString(title[TAB_FEEDS]);
            // Stores the current time as the feed-notification time whenever the feed tab is
            // opened.
            HolaSharePref.setPrefFeedNotification(MainActivity.this, System.currentTimeMillis());
            HolaAnalytic.with(this).sendEvent("TAB_NEWSFEED");
            getToolbar().setTranslationY(0.0F);
            shadow.setVisibility(View.VISIBLE);
        } else if (indexTab == TAB_REQUESTS) {
            tabTitle = getString(title[TAB_REQUESTS]);
        } else if (indexTab == TAB_NOTI) {
            tabTitle = getString(title[TAB_NOTI]);
            // Stores the current time as the activity time and resets the stored friend-request
            // count to 0.
            HolaSharePref.setPrefActivity(MainActivity.this, System.currentTimeMillis());
            HolaSharePref.setPrefRequestFriend(MainActivity.this, 0);
            HolaAnalytic.with(this).sendEvent("TAB_NOTI");
            getToolbar().setTranslationY(0.0F);
            shadow.setVisibility(View.VISIBLE);
        } else if (indexTab == TAB_PROFILE) {
            tabTitle = getString(title[TAB_PROFILE]);
            // Sends a local broadcast named after ProfileFragment each time this tab is selected.
            sendLocalBroadcast(ProfileFragment.class.getSimpleName());
            HolaAnalytic.with(this).sendEvent("TAB_PROFILE");
            // The profile tab hides the toolbar by sliding it up
            getToolbar().setTranslationY(-getToolbar().getHeight());
            shadow.setVisibility(View.GONE);
        }
        getToolbarTitle().setText(tabTitle);
        // Recorded after the UI changes, for code that reads the static currentTab.
        currentTab = indexTab;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the version check, and the daily coin check it leads to, repeat
        // each time the screen returns.
        checkVersion();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRunning = false;
        // Flushes the analytics client before the activity goes away.
        HolaAnalytic.with(this).flush();
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to the feeds tab without animation. Only from feeds does
        // it leave the activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Result of buyCoin: a non-null product id is stored as purchased.
     */
    private HolaCallback.HolaCallbackString checkPurchaseCallback = new HolaCallback.HolaCallbackString() {
        @Override
        public void callback(String s) {
            if (s != null) {
                HolaSharePref.setPrefCoinPurchased(MainActivity.this, s, true);
            }
        }
    };

    /**
     * Expects three strings, in order: the alert flag, the force flag and the latest version name.
     */
    private HolaCallback.HolaCallbackArray checkVersionCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> objects) {
            if (objects != null) {
                String isAlertUpdate = (String) objects.get(0);
                String isForceUpdate = (String) objects.get(1);
                String newVersion = (String) objects.get(2);
                // Stays "0" if this package can't be found. That skips the update dialogs and goes
                // straight to the daily coin check.
                String currentVersion = "0";
                try {
                    PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    currentVersion = pkgInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // An update is needed only when the versions differ and the installed one sorts
                // lower, for example installed 1.9 against 1.10. A forced update skips the daily
                // coin, and an optional update shows the coin and then the alert. A newer version
                // with neither flag set to yes shows nothing at all.
                if (!currentVersion.equals("0") && !currentVersion.equals(newVersion) && comparableVersion(currentVersion).compareTo(comparableVersion(newVersion)) < 0) {
                    if (isForceUpdate.equals("yes")) {
                        forceUpdate();
                    } else if (isAlertUpdate.equals("yes")) {
                        checkDailyCoin();
                        alertUpdate();
                    }
                } else {
                    checkDailyCoin();
                }
            }
        }
    };

    /**
     * Left-pads each dotted part, so that parts compare by length first: 1.10 is newer than 1.9.
     */
    private static String comparableVersion(String version) {
        StringBuilder padded = new StringBuilder();
        // Each part is right-aligned in 8 columns and followed by a dot. For example, 1.9 becomes
        // seven spaces, 1, a dot, seven spaces, 9, a dot, while 1.10 ends with six spaces and 10.
        // A space sorts before the digit 1, so 1.9 compares lower.
        for (String part : version.split("\\.")) padded.append(String.format("%8s.", part));
        return padded.toString();
    }

    /**
     * Posted to the UI thread so the version callback can call it. The dialog can't be dismissed,
     * and cancel finishes the activity.
     */
    public void forceUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.please_update))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = "com.norbelor.android";
                                try {
                                    // Opens the store app's listing. If no app handles the market
                                    // scheme, it falls back to the web listing.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
            }
        });
    }

    /**
     * Uses the same store link as forceUpdate, but "not now" just closes the dialog and the app
     * carries on.
     */
    public void alertUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.update_available))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = "com.norbelor.android";
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.notnow), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog built from the daily_coin layout, with a transparent window
     * background so only the layout draws. Only its button closes it.
     */
    public void alertDailyCoin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.daily_coin);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button button = (Button) dialog.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
    }

    public void checkPurchaseCoin() {
        // A stored product id is sent to buyCoin again, and the callback then marks it as
        // purchased.
        String product = HolaSharePref.getPrefCoinPurchased(MainActivity.this);
        if (product != null) {
            HolaService.with(MainActivity.this).buyCoin(product, checkPurchaseCallback);
        }
    }

    public void checkDailyCoin() {
        long lastUpdateTime = HolaSharePref.getPrefDailycoin(MainActivity.this);
        // cal is today at 23:59:00 local time, still carrying the current milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 00);
        // Grants at most once per local day. After a grant, the stored time is today's 23:59:59,
        // which is later than today's 23:59:00, so further checks today fail. Tomorrow's 23:59:00
        // is later again, so the next grant comes then.
        if (lastUpdateTime < cal.getTimeInMillis()) {
            Calendar cal1 = Calendar.getInstance();
            cal1.set(Calendar.HOUR_OF_DAY, 23);
            cal1.set(Calendar.MINUTE, 59);
            cal1.set(Calendar.SECOND, 59);
            lastUpdateTime = cal1.getTimeInMillis();
            HolaSharePref.setPrefDailycoin(MainActivity.this, lastUpdateTime);
            // Adds 100 coins for the current user with no callback, then shows the coin dialog.
            HolaService.with(MainActivity.this).addCoin("100", HolaService.with(MainActivity.this).user_id, null);
            alertDailyCoin();
        }
    }

    public void checkVersion() {
        HolaService.with(MainActivity.this).checkVersion(checkVersionCallback);
    }

    public void setupParsePush() {
        // Runs off the UI thread, and any exception is ignored.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (HolaService.with(MainActivity.this).user != null) {
                        // Subscribes to an A channel and an F channel built from the user id, plus
                        // the channels returned by updateFeedParse.
                        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                        //ActivityFeed
                        installation.addUnique("channels", "A" + HolaService.with(MainActivity.this).user.get_id());

                        //Feed Update
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add("F" + HolaService.with(MainActivity.this).user.get_id());
                        arrayList.addAll(HolaService.with(MainActivity.this).updateFeedParse());
                        // Removes duplicates while keeping their order, before adding them as
                        // unique channels.
                        arrayList = new ArrayList<>(new LinkedHashSet<>(arrayList));
                        installation.addAllUnique("channels", arrayList);


                        // Each field is put only when it is absent or has changed, so an unchanged
                        // installation stays clean.
                        if (installation.get("user_id") == null || !installation.get("user_id").equals(HolaService.with(MainActivity.this).user.get_id()))
                            installation.put("user_id", HolaService.with(MainActivity.this).user.get_id());
                        if (installation.get("facebook_id") == null || !installation.get("facebook_id").equals(HolaService.with(MainActivity.this).user.getFacebook_id()))
                            installation.put("facebook_id", HolaService.with(MainActivity.this).user.getFacebook_id());
                        if (installation.get("user_name") == null || !installation.get("user_name").equals(HolaService.with(MainActivity.this).user.getUsername()))
                            installation.put("user_name", HolaService.with(MainActivity.this).user.getUsername());
                        // Saves when the installation has never been stored (no object id) or when
                        // any step above changed it.
                        if (installation.getObjectId() == null || installation.isDirty())
                            installation.saveInBackground();
                    }
                } catch (Exception e) {
                }

                return null;
            }

        }.execute();
    }
}
