/*
 * A ButterKnife injector for BankActivity. It finds the activity's progress bar, grid and balance
 * label in the layout and casts each one into the matching field. Taps on grid items reach
 * onItemClick as just the position. reset clears the same three fields.
 */
package com.norbelor.android.avatar;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class BankActivity$$ViewInjector<T extends com.norbelor.android.avatar.BankActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // Finding the grid once serves both the field and the click listener, which is attached to
    // that same view.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView' and method 'onItemClick'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on, because the activity uses it as an index into its coin
          // set list.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.coins, "field 'coins'");
    target.coins = finder.castView(view, R.id.coins, "field 'coins'");
  }

  @Override public void reset(T target) {
    target.progressBar = null;
    target.gridView = null;
    target.coins = null;
  }
}
