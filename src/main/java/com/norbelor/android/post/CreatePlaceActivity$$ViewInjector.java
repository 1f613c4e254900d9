/*
 * Binds CreatePlaceActivity's chooseIcon and placeName fields to their views, and sends clicks on
 * chooseIcon to the activity's onClick, which opens the category picker. Reset clears both fields.
 */
package com.norbelor.android.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class CreatePlaceActivity$$ViewInjector<T extends com.norbelor.android.post.CreatePlaceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chooseIcon, "field 'chooseIcon' and method 'onClick'");
    target.chooseIcon = finder.castView(view, R.id.chooseIcon, "field 'chooseIcon'");
    // The debouncing listener drops a click that comes right after another, so a double tap opens
    // the picker only once. target is final so the listener can reach it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.placeName, "field 'placeName'");
    target.placeName = finder.castView(view, R.id.placeName, "field 'placeName'");
  }

  @Override public void reset(T target) {
    target.chooseIcon = null;
    target.placeName = null;
  }
}
