/*
 * A ButterKnife injector for one grid row's ViewHolder. It looks up five views in a row_coin view
 * and casts each into the holder field with the same name. ButterKnife's findRequiredView throws
 * if an id is missing from the row. reset sets all five fields back to null.
 */
package com.norbelor.android.avatar;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class BankActivity$PurchaseAdapter$ViewHolder$$ViewInjector<T extends BankActivity.PurchaseAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.priceSale, "field 'priceSale'");
    target.priceSale = finder.castView(view, R.id.priceSale, "field 'priceSale'");
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.coins, "field 'coins'");
    target.coins = finder.castView(view, R.id.coins, "field 'coins'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
  }

  @Override public void reset(T target) {
    target.price = null;
    target.priceSale = null;
    target.itemImage = null;
    target.coins = null;
    target.description = null;
  }
}
