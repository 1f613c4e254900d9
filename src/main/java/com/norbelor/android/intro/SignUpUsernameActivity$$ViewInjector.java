/*
 * Binds SignUpUsernameActivity's username field, avatar image and continue view, and sends taps on
 * the continue view to the no-argument onClick. reset nulls the three fields.
 */
package com.norbelor.android.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class SignUpUsernameActivity$$ViewInjector<T extends SignUpUsernameActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    // _continue is both a bound field and the click source. castView checks that the found view
    // fits the field's declared type, TextView.
    view = finder.findRequiredView(source, R.id._continue, "field '_continue' and method 'onClick'");
    target._continue = finder.castView(view, R.id._continue, "field '_continue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.username = null;
    target.avatar = null;
    target._continue = null;
  }
}
