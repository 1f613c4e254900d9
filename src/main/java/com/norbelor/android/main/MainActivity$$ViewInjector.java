/*
 * Binds MainActivity's views once its layout is set. inject looks up viewPager, tabLayout and
 * shadow by id in source, fails through findRequiredView if any is missing, and stores them in the
 * target's fields. reset clears those fields.
 */
package com.norbelor.android.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;
import com.norbelor.sdk.view.NonSwipeableViewPager;
import com.norbelor.sdk.view.TabLayout;

public class MainActivity$$ViewInjector<T extends com.norbelor.android.main.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.shadow = view;
    // The post view is not stored. Its debounced listener calls target.onClick, which is why
    // target is declared final.
    view = finder.findRequiredView(source, R.id.post, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabLayout = null;
    target.shadow = null;
  }
}
