/*
 * Binds ChoosePlaceCategoryActivity's progressBar field to the view with id progressBar found in
 * the given source. It sets the field back to null on reset.
 */
package com.norbelor.android.post;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class ChoosePlaceCategoryActivity$$ViewInjector<T extends com.norbelor.android.post.ChoosePlaceCategoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the view is missing, this call fails rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.progressBar = null;
  }
}
