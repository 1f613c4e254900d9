/*
 * Butter Knife binder for FindFriendActivity that looks up the tab strip and view pager in the
 * activity layout and stores them on the target's fields. reset clears both fields so the views
 * are no longer held once the activity is unbound.
 */
package com.norbelor.android.findfriend;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

// Generated code from Butter Knife. Do not modify!
public class FindFriendActivity$$ViewInjector<T extends com.norbelor.android.findfriend.FindFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the description string names the field in
    // that error message.
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
