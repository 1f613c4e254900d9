/*
 * Binds LoginActivity's email and password fields and its Facebook button. Taps on both the login
 * view and the Facebook button go to onClick(View), which switches on the tapped view's id. reset
 * clears the three bound fields but does not touch the listeners.
 */
package com.norbelor.android.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.loginWithFacebook, "field 'loginWithFacebook' and method 'onClick'");
    target.loginWithFacebook = finder.castView(view, R.id.loginWithFacebook, "field 'loginWithFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The login view only gets a listener. It has no matching field, so the activity never reads
    // it.
    view = finder.findRequiredView(source, R.id.login, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void reset(T target) {
    target.email = null;
    target.password = null;
    target.loginWithFacebook = null;
  }
}
