/*
 * Connects a NotificationFragment's viewPager and tabLayout fields to the views with ids
 * viewPagerNoti and tabLayoutNoti; findRequiredView fails if either view is missing. reset clears
 * both fields.
 */
package com.norbelor.android.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;
import com.norbelor.sdk.view.TabLayout;

public class NotificationFragment$$ViewInjector<T extends NotificationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The field names differ from the ids, so the quoted text names the field for error messages.
    view = finder.findRequiredView(source, R.id.viewPagerNoti, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPagerNoti, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabLayoutNoti, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayoutNoti, "field 'tabLayout'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabLayout = null;
  }
}
