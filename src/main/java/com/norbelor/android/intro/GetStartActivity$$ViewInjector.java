/*
 * ButterKnife injector for GetStartActivity: inject looks up the login and signUp views and gives
 * each a debouncing listener that passes the clicked view to target.onClick.
 */
package com.norbelor.android.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

/**
 * Both buttons share onClick(View), which switches on the view id; both ids must be in the layout.
 */
public class GetStartActivity$$ViewInjector<T extends GetStartActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this binding when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.signUp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nothing to undo, since no fields are bound.
   */
  @Override public void reset(T target) {
  }
}
