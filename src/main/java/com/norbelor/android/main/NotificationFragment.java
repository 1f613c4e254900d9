/*
 * Builds the notifications tab: a ViewPager whose SectionsPagerAdapter makes an ActivityFragment
 * and a FriendRequestFragment, and a custom TabLayout whose tabs each carry a title and a badge.
 * The static updateTabBadge lets child pages set a badge on any TabLayout by tab index without
 * holding this fragment.
 */
package com.norbelor.android.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbelor.android.R;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.view.TabLayout;
import com.norbelor.sdk.viewholder.tab_notification_holder;

/**
 * Notifications tab: an inner pager with the activity list and the friend requests.
 */
public class NotificationFragment extends BaseFragment {

    /**
     * Tab indices are also pager positions; getItem returns ActivityFragment for TAB_ACTIVITY and
     * FriendRequestFragment for every other position.
     */
    public static int TAB_ACTIVITY = 0;
    public static int TAB_REQUESTS = 1;

    @InjectView(R.id.viewPagerNoti)
    ViewPager viewPager;
    @InjectView(R.id.tabLayoutNoti)
    TabLayout tabLayout;

    /**
     * Its length is the page count, and index i holds the title of page i.
     */
    private int[] title = {R.string.notification_activity, R.string.requests};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.inject(this, rootView);

        viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        tabLayout.setOnTabClickListener(new NotificationTabListener(this));
        // Needs the adapter set first.
        tabLayout.setViewPager(viewPager);
        return rootView;
    }

    /**
     * Does nothing when tabLayout is null or has no tab at indexTab.
     */
    public static void updateTabBadge(TabLayout tabLayout, int indexTab, int number) {
        try {
            // Wraps the existing tab view in a holder only to set its number.
            new tab_notification_holder(tabLayout.getCustomView(indexTab)).setNotiNumber(number);
        } catch (Exception e) {
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter implements TabLayout.CustomTab {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == TAB_ACTIVITY ? new ActivityFragment() : new FriendRequestFragment();
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Each tab starts with badge 0 until a child page reports a count.
            tab_notification_holder holder = new tab_notification_holder(getActivity(), parent);
            holder.tab_title.setText(title[position]);
            holder.setNotiNumber(0);
            return onTabReposition(holder.itemView, position);
        }

        @Override
        public View onTabReposition(View view, int position) {
            // Only the tab of the pager's current page is marked selected.
            view.setSelected(viewPager.getCurrentItem() == position);
            return view;
        }
    }
}
