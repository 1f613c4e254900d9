/*
 * Handles tab clicks on a NotificationFragment's tab layout: selecting a tab does nothing, while
 * leaving one calls NotificationFragment.updateTabBadge with 0 for that tab.
 */
package com.norbelor.android.main;

import com.norbelor.sdk.view.TabLayout;

 class NotificationTabListener implements TabLayout.OnTabClickListener {
    final NotificationFragment fragment;

    NotificationTabListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int tabNumber) {

    }

    @Override
    public void onTabUnSelected(int tabNumber) {
        NotificationFragment.updateTabBadge(fragment.tabLayout, tabNumber, 0);
    }
}
