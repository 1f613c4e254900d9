/*
 * Binds the eight views of one store item row to a HListViewAdapter ViewHolder, looking each up by
 * id under the row's root view. Every lookup is required, so a row layout lacking any of these ids
 * fails at bind time. No listeners are attached here; reset nulls the same eight fields.
 */
package com.norbelor.android.avatar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class AvatarActivity$HListViewAdapter$ViewHolder$$ViewInjector<T extends AvatarActivity.HListViewAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the inflated row view that the ViewHolder constructor passes in, so ids resolve
   * within that one row only.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.inCart, "field 'inCart'");
    target.inCart = finder.castView(view, R.id.inCart, "field 'inCart'");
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

  @Override public void reset(T target) {
    target.itemImage = null;
    target.type = null;
    target.inCart = null;
    target.price = null;
    target.owned = null;
    target.sale = null;
    target.priceSale = null;
    target.equipped = null;
  }
}
