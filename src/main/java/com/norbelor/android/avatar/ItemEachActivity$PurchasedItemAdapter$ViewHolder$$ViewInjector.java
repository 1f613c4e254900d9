/*
 * Binds the ten widgets of one grid row into a ViewHolder. inject finds each widget by id under
 * the row view passed as source, requires all ten to be present and casts each to its field's
 * type. No listeners are attached here, so taps on the row's toggle or buttons are not routed by
 * this class. reset nulls the same ten fields.
 */
package com.norbelor.android.avatar;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class ItemEachActivity$PurchasedItemAdapter$ViewHolder$$ViewInjector<T extends com.norbelor.android.avatar.ItemEachActivity.PurchasedItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the inflated row view. A row layout lacking any of these ids makes inject fail at
   * that id, and the fields after it stay unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggleCheck, "field 'toggleCheck'");
    target.toggleCheck = finder.castView(view, R.id.toggleCheck, "field 'toggleCheck'");
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.inCart, "field 'inCart'");
    target.inCart = finder.castView(view, R.id.inCart, "field 'inCart'");
    view = finder.findRequiredView(source, R.id.buy, "field 'buy'");
    target.buy = finder.castView(view, R.id.buy, "field 'buy'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.owned, "field 'owned'");
    target.owned = finder.castView(view, R.id.owned, "field 'owned'");
    view = finder.findRequiredView(source, R.id.sale, "field 'sale'");
    target.sale = finder.castView(view, R.id.sale, "field 'sale'");
    view = finder.findRequiredView(source, R.id.priceSale, "field 'priceSale'");
    target.priceSale = finder.castView(view, R.id.priceSale, "field 'priceSale'");
    view = finder.findRequiredView(source, R.id.equipped, "field 'equipped'");
    target.equipped = finder.castView(view, R.id.equipped, "field 'equipped'");
  }

  /**
   * Undoes inject field by field in the same order. The holder cannot render a row again until it
   * is injected again.
   */
  @Override public void reset(T target) {
    target.toggleCheck = null;
    target.itemImage = null;
    target.inCart = null;
    target.buy = null;
    target.type = null;
    target.price = null;
    target.owned = null;
    target.sale = null;
    target.priceSale = null;
    target.equipped = null;
  }
}
