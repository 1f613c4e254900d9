/*
 * Binds a section header holder's header field to the TextView with id header in the header view.
 * getHeaderView then fills that TextView with the category name, and reset clears the field again.
 */
package com.norbelor.android.post;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class ChoosePlaceCategoryActivity$CategoryAdapter$ViewHolderHeader$$ViewInjector<T extends com.norbelor.android.post.ChoosePlaceCategoryActivity.CategoryAdapter.ViewHolderHeader> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
  }

  @Override public void reset(T target) {
    target.header = null;
  }
}
