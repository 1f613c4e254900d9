/*
 * Binds the item screen's seven views into the activity's fields, and wires three of them and the
 * grid to the activity's handlers. inject looks each view up by id under source, fails if any one
 * is absent, casts it to the field's type and stores it. reset later sets the same fields back to
 * null. inject needs the layout holding these ids to be in place already, which is why the
 * activity calls it after setContentView.
 */
package com.norbelor.android.avatar;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class ItemEachActivity$$ViewInjector<T extends com.norbelor.android.avatar.ItemEachActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so a missing or mistyped view is
    // reported with the binding that needed it.
    view = finder.findRequiredView(source, R.id.avatarFrame, "field 'avatarFrame' and method 'onClick'");
    target.avatarFrame = finder.castView(view, R.id.avatarFrame, "field 'avatarFrame'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores rapid repeat clicks. All three clickable views call
        // the same target.onClick, which tells them apart by view id.
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView' and method 'onItemClick'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    ((AdapterView<?>)view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on; the adapter view, row view and row id are dropped, so
          // the activity indexes its own list by position.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.addCoin, "field 'addCoin' and method 'onClick'");
    target.addCoin = finder.castView(view, R.id.addCoin, "field 'addCoin'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.coin, "field 'coin'");
    target.coin = finder.castView(view, R.id.coin, "field 'coin'");
    view = finder.findRequiredView(source, R.id.loadProgressBar, "field 'loadProgressBar'");
    target.loadProgressBar = finder.castView(view, R.id.loadProgressBar, "field 'loadProgressBar'");
    view = finder.findRequiredView(source, R.id.gridProgressBar, "field 'gridProgressBar'");
    target.gridProgressBar = finder.castView(view, R.id.gridProgressBar, "field 'gridProgressBar'");
    view = finder.findRequiredView(source, R.id.buyButton, "field 'buyButton' and method 'onClick'");
    target.buyButton = finder.castView(view, R.id.buyButton, "field 'buyButton'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field that inject set. The listeners attached to those views are not removed
   * here.
   */
  @Override public void reset(T target) {
    target.avatarFrame = null;
    target.gridView = null;
    target.addCoin = null;
    target.coin = null;
    target.loadProgressBar = null;
    target.gridProgressBar = null;
    target.buyButton = null;
  }
}
