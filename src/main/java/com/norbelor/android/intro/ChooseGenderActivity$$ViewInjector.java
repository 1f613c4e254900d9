/*
 * Binds the two choice layouts and the gotit button of ChooseGenderActivity and sends taps on all
 * three to the same onClick(View), which tells them apart by id. reset nulls the three fields.
 */
package com.norbelor.android.intro;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class ChooseGenderActivity$$ViewInjector<T extends ChooseGenderActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.male, "field 'male' and method 'onClick'");
    target.male = finder.castView(view, R.id.male, "field 'male'");
    // The debouncing listener drops a tap that arrives right after another, before the first has
    // been handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.female, "field 'female' and method 'onClick'");
    target.female = finder.castView(view, R.id.female, "field 'female'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // gotit is bound as a field as well as a click source, so the activity can hide and reveal it.
    view = finder.findRequiredView(source, R.id.gotit, "field 'gotit' and method 'onClick'");
    target.gotit = finder.castView(view, R.id.gotit, "field 'gotit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void reset(T target) {
    target.male = null;
    target.female = null;
    target.gotit = null;
  }
}
