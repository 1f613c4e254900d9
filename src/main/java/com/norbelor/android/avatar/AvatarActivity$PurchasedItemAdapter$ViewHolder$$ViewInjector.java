/*
 * Binds the four views of one purchased-item grid cell to a PurchasedItemAdapter ViewHolder: icon,
 * type label, equipped label and toggle. Each is required and looked up under the cell's root
 * view; reset nulls them again.
 */
package com.norbelor.android.avatar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class AvatarActivity$PurchasedItemAdapter$ViewHolder$$ViewInjector<T extends AvatarActivity.PurchasedItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.equipped, "field 'equipped'");
    target.equipped = finder.castView(view, R.id.equipped, "field 'equipped'");
    view = finder.findRequiredView(source, R.id.toggleCheck, "field 'toggleCheck'");
    target.toggleCheck = finder.castView(view, R.id.toggleCheck, "field 'toggleCheck'");
  }

  @Override public void reset(T target) {
    target.itemImage = null;
    target.type = null;
    target.equipped = null;
    target.toggleCheck = null;
  }
}
