/*
 * Binds one cart row's image, type label, price label and checkbox into a ViewHolder by looking up
 * each id inside the row view, and reset nulls the same four fields. The ViewHolder constructor
 * calls inject, so each newly inflated row is bound once.
 */
package com.norbelor.android.avatar;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class ItemCartActivity$PurchasedItemAdapter$ViewHolder$$ViewInjector<T extends ItemCartActivity.PurchasedItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Here source is the row view, so ids resolve within that row only.
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
  }

  @Override public void reset(T target) {
    target.itemImage = null;
    target.type = null;
    target.price = null;
    target.checkBox = null;
  }
}
