/*
 * Binds AvatarActivity's annotated view fields to views found under a source through a ButterKnife
 * finder, and wires click handling for three of them. Clicks on the avatar frame, the add-coin row
 * and the buy button all go to the activity's single onClick, which switches on the view id. Item
 * clicks on the grid go to onItemClick with only the position. inject must run after the layout is
 * set, because every lookup is required; reset nulls the same ten fields so the activity stops
 * holding the views.
 */
package com.norbelor.android.avatar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class AvatarActivity$$ViewInjector<T extends AvatarActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous listeners below capture it and call back into it after
   * inject returns.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The description string names the field and the handler method, and
    // it is used in the error raised when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.avatarFrame, "field 'avatarFrame' and method 'onClick'");
    target.avatarFrame = finder.castView(view, R.id.avatarFrame, "field 'avatarFrame'");
    // The debouncing wrapper filters rapid repeat taps. doClick then hands the clicked view to the
    // activity, so onClick can tell which view it came from by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The grid is looked up once and serves both the field assignment and the item-click
    // registration below.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView' and method 'onItemClick'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is forwarded. The parent, row view and id are dropped, so the
          // activity indexes its own backing list with it.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.addCoin, "field 'addCoin' and method 'onClick'");
    target.addCoin = finder.castView(view, R.id.addCoin, "field 'addCoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coin, "field 'coin'");
    target.coin = finder.castView(view, R.id.coin, "field 'coin'");
    view = finder.findRequiredView(source, R.id.storeSegment, "field 'storeSegment'");
    target.storeSegment = finder.castView(view, R.id.storeSegment, "field 'storeSegment'");
    view = finder.findRequiredView(source, R.id.purchasedSegment, "field 'purchasedSegment'");
    target.purchasedSegment = finder.castView(view, R.id.purchasedSegment, "field 'purchasedSegment'");
    view = finder.findRequiredView(source, R.id.loadProgressBar, "field 'loadProgressBar'");
    target.loadProgressBar = finder.castView(view, R.id.loadProgressBar, "field 'loadProgressBar'");
    view = finder.findRequiredView(source, R.id.gridProgressBar, "field 'gridProgressBar'");
    target.gridProgressBar = finder.castView(view, R.id.gridProgressBar, "field 'gridProgressBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.buyButton, "field 'buyButton' and method 'onClick'");
    target.buyButton = finder.castView(view, R.id.buyButton, "field 'buyButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields inject assigned, in the same order, so the views can be released.
   */
  @Override public void reset(T target) {
    target.avatarFrame = null;
    target.gridView = null;
    target.addCoin = null;
    target.coin = null;
    target.storeSegment = null;
    target.purchasedSegment = null;
    target.loadProgressBar = null;
    target.gridProgressBar = null;
    target.listView = null;
    target.buyButton = null;
  }
}
