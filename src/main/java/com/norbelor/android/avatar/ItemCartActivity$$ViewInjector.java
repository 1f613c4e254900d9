/*
 * Binds the cart screen's views into an ItemCartActivity and wires its listeners. inject looks up
 * each required view by id inside source, casts it into the matching field, sends list row clicks
 * to onItemClick with the row position, and sends addCoin and buyButton clicks to onClick. reset
 * nulls the same seven fields. inject has to run before the activity reads any of these fields.
 */
package com.norbelor.android.avatar;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class ItemCartActivity$$ViewInjector<T extends ItemCartActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this view, and is used in the
    // error raised when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on; the adapter view, row view and row id are dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.addCoin, "field 'addCoin' and method 'onClick'");
    target.addCoin = finder.castView(view, R.id.addCoin, "field 'addCoin'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.coin, "field 'coin'");
    target.coin = finder.castView(view, R.id.coin, "field 'coin'");
    view = finder.findRequiredView(source, R.id.totalItem, "field 'totalItem'");
    target.totalItem = finder.castView(view, R.id.totalItem, "field 'totalItem'");
    view = finder.findRequiredView(source, R.id.totalPrice, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.totalPrice, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.buyButton, "field 'buyButton' and method 'onClick'");
    target.buyButton = finder.castView(view, R.id.buyButton, "field 'buyButton'");
    // Both buttons share onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.avatarFrame, "field 'avatarFrame'");
    target.avatarFrame = finder.castView(view, R.id.avatarFrame, "field 'avatarFrame'");
  }

  /**
   * Only the field references are cleared; the listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.addCoin = null;
    target.coin = null;
    target.totalItem = null;
    target.totalPrice = null;
    target.buyButton = null;
    target.avatarFrame = null;
  }
}
