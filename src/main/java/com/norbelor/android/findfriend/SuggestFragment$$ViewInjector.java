/*
 * Butter Knife binder for SuggestFragment that stores its list view and forwards each item click's
 * position to the target's onClick. reset clears the list field when the fragment's views are
 * unbound.
 */
package com.norbelor.android.findfriend;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

// Generated code from Butter Knife. Do not modify!
public class SuggestFragment$$ViewInjector<T extends com.norbelor.android.findfriend.SuggestFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Footer clicks are not forwarded, because the fragment adds its footer as
          // non-selectable.
          target.onClick(p2);
        }
      });
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
