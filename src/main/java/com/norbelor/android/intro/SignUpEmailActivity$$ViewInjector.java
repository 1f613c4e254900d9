/*
 * Binds SignUpEmailActivity's email and password fields and its continue view, and sends taps on
 * the continue view to the no-argument onClick. reset nulls the three bound fields.
 */
package com.norbelor.android.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class SignUpEmailActivity$$ViewInjector<T extends SignUpEmailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id._continue, "field '_continue' and method 'onClick'");
    target._continue = finder.castView(view, R.id._continue, "field '_continue'");
    // This listener only drops taps that arrive right after another. The activity's isLoading flag
    // is what blocks repeat taps for the whole length of a request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.email = null;
    target.password = null;
    target._continue = null;
  }
}
