/*
 * Hosts the find-friends screen: a four-page, non-swipeable pager driven by a custom tab strip.
 * onCreate binds views, installs SectionsPagerAdapter, wires the tab click listener and links the
 * strip to the pager, in that order. SectionsPagerAdapter builds one fragment per page and draws
 * each tab from the shared icon and title arrays, choosing the selected icon for the pager's
 * current page. Selecting the suggestions tab sends the "suggest" local broadcast that
 * SuggestFragment registers for, so its suggestions load on first view.
 */
package com.norbelor.android.findfriend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbelor.android.R;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.view.NonSwipeableViewPager;
import com.norbelor.sdk.view.TabLayout;
import com.norbelor.sdk.viewholder.tab_badge_holder;
import com.norbelor.sdk.viewholder.tab_request_holder;

public class FindFriendActivity extends BaseActivity {
    /**
     * Tab positions; they match the cases in SectionsPagerAdapter.getItem and index the icon and
     * title arrays.
     */
    public static int TAB_SEARCH = 0,
            TAB_SUGGEST = 1,
            TAB_REQUEST = 2,
            TAB_FRIENDS = 3;

    @InjectView(R.id.tabLayout)
    TabLayout tabLayout;

    @InjectView(R.id.viewPager)
    NonSwipeableViewPager viewPager;

    /**
     * Unselected tab icons indexed by tab position; updateTabBadge and the adapter pick from here
     * or icons_selected.
     */
    public static int[] icons = {
            R.drawable.ic_action_search_bar,
            R.drawable.ic_action_suggest_bar,
            R.drawable.ic_action_requests_bar,
            R.drawable.ic_action_friends_bar,
            R.drawable.ic_action_facebook_bar
    };

    public static int[] icons_selected = {
            R.drawable.ic_action_search_bar_selected,
            R.drawable.ic_action_suggest_bar_selected,
            R.drawable.ic_action_requests_bar_selected,
            R.drawable.ic_action_friends_bar_selected,
            R.drawable.ic_action_facebook_bar_selected
    };

    /**
     * Tab title string resources, indexed by position in the same order as the icon arrays.
     */
    private int[] title = {
            R.string.search_by_id,
            R.string.suggestions,
            R.string.requests,
            R.string.friends,
            R.string.actionbar_profile};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        // Binding must come before any use of tabLayout or viewPager below, since both fields are
        // null until then.
        ButterKnife.inject(this);

        getToolbarTitle().setText(R.string.find_friends);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 4 keeps every page's fragment alive, so each fragment's
        // registered callbacks and receivers stay in place while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setOnTabClickListener(
                new TabLayout.OnTabClickListener() {
                    @Override
                    public void onTabSelected(int position) {
                        onSelectTab(position);
                    }

                    @Override
                    public void onTabUnSelected(int position) {
                        onUnSelected(position);
                    }
                });

        // Done after the listener and adapter are set, so the strip can build its tabs from the
        // adapter and report selections.
        tabLayout.setViewPager(viewPager);
        // Opened for another user (a profile's friend count): that user's friends.
        if (getIntent().hasExtra("user_id"))
            viewPager.setCurrentItem(TAB_FRIENDS);
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    /**
     * Rewraps the existing custom view of the tab at position, sets its badge count and swaps its
     * icon; static so it can be called with any TabLayout.
     */
    public static void updateTabBadge(TabLayout tabLayout, int drawableResource, int position, int notinumber) {
        tab_badge_holder holder = new tab_badge_holder(tabLayout.getCustomView(position));
        holder.setNotiNumber(notinumber);
        holder.tab_icon.setImageResource(drawableResource);
    }

    public void onUnSelected(int position) {
        if (position == TAB_SEARCH) {

        } else if (position == TAB_SUGGEST) {

        } else if (position == TAB_REQUEST) {

        } else if (position == TAB_FRIENDS) {

        }
    }

    /**
     * Only the suggestions tab acts: its broadcast reaches SuggestFragment, which loads
     * suggestions only while its list is empty.
     */
    public void onSelectTab(int currentTab) {
        if (currentTab == TAB_SEARCH) {
        } else if (currentTab == TAB_SUGGEST) {
            sendLocalBroadcast("suggest");
        } else if (currentTab == TAB_REQUEST) {
        } else if (currentTab == TAB_FRIENDS) {

        }
    }


    /**
     * Supplies the pages and also builds each tab's custom view for TabLayout, so the tab visuals
     * follow the pager's current item.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter implements TabLayout.CustomTab {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new SearchFragment();
                    break;
                case 1:
                    fragment = new SuggestFragment();
                    break;
                case 2:
                    fragment = new RequestFragment();
                    break;
                case 3:
                    fragment = new FriendListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            tab_request_holder tab_request = new tab_request_holder(FindFriendActivity.this, parent);


            if (viewPager.getCurrentItem() == position) {
                tab_request.tab_icon.setImageResource(icons_selected[position]);
            } else {
                tab_request.tab_icon.setImageResource(icons[position]);
            }
            tab_request.tab_title.setText(title[position]);
            return tab_request.itemView;
        }

        @Override
        public View onTabReposition(View view, int position) {
            tab_request_holder tab_request = new tab_request_holder(view);
            if (viewPager.getCurrentItem() == position) {
                tab_request.tab_icon.setImageResource(icons_selected[position]);
            } else {
                tab_request.tab_icon.setImageResource(icons[position]);
            }
            tab_request.tab_title.setText(title[position]);
            return tab_request.itemView;
        }
    }
}
