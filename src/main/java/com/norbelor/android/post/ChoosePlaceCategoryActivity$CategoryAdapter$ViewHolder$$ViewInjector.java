/*
 * Binds a grid cell holder's icon field to the ImageView with id icon in the cell view, so that
 * getView can load images into it. Reset clears the field again.
 */
package com.norbelor.android.post;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class ChoosePlaceCategoryActivity$CategoryAdapter$ViewHolder$$ViewInjector<T extends com.norbelor.android.post.ChoosePlaceCategoryActivity.CategoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  @Override public void reset(T target) {
    target.icon = null;
  }
}
