/*
 * Binds SettingActivity's views and listeners. inject looks up each required id in source and
 * casts the view into the target field of the same name. For the four switches it also attaches a
 * checked-change listener that forwards the new state to the matching setter on target. For the
 * about and logout rows it attaches only a click listener that routes to onClick. reset nulls the
 * seven view fields again; the about and logout views are never stored in fields, so there is
 * nothing of theirs to clear.
 */
package com.norbelor.android;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error that findRequiredView raises when the id
    // is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.facebookStatus, "field 'facebookStatus'");
    target.facebookStatus = finder.castView(view, R.id.facebookStatus, "field 'facebookStatus'");
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    // The same view instance is used for the field and for the listener, so the listener sits on
    // exactly the widget stored in notiSwitch.
    view = finder.findRequiredView(source, R.id.notiSwitch, "field 'notiSwitch' and method 'setNotiSwitch'");
    target.notiSwitch = finder.castView(view, R.id.notiSwitch, "field 'notiSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        target.setNotiSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.saveOriginalSwitch, "field 'saveOriginalSwitch' and method 'setSaveOriginalSwitch'");
    target.saveOriginalSwitch = finder.castView(view, R.id.saveOriginalSwitch, "field 'saveOriginalSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        target.setSaveOriginalSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.savePostSwitch, "field 'savePostSwitch' and method 'setSavePostSwitch'");
    target.savePostSwitch = finder.castView(view, R.id.savePostSwitch, "field 'savePostSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        target.setSavePostSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.saveMapSwitch, "field 'saveMapSwitch' and method 'setSaveMapSwitch'");
    target.saveMapSwitch = finder.castView(view, R.id.saveMapSwitch, "field 'saveMapSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        target.setSaveMapSwitch(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebook'");
    target.facebook = finder.castView(view, R.id.facebook, "field 'facebook'");
    // about and logout share one handler, onClick, which tells them apart by view id.
    // DebouncingOnClickListener suppresses a rapid second click, so a double tap does not open two
    // dialogs or activities.
    view = finder.findRequiredView(source, R.id.about, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.logout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.facebookStatus = null;
    target.version = null;
    target.notiSwitch = null;
    target.saveOriginalSwitch = null;
    target.savePostSwitch = null;
    target.saveMapSwitch = null;
    target.facebook = null;
  }
}
