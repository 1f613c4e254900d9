/*
 * Binds the four views of the explore layout to ExploreFragment's fields and clears them again.
 * inject looks up each id under source as a required view and casts it to the field's declared
 * type, so a layout that lacks one of these ids fails with an error that names the field.
 */
package com.norbelor.android.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class ExploreFragment$$ViewInjector<T extends com.norbelor.android.main.ExploreFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame, "field 'frame'");
    target.frame = finder.castView(view, R.id.frame, "field 'frame'");
    view = finder.findRequiredView(source, R.id.zoomOutText, "field 'zoomOutText'");
    target.zoomOutText = finder.castView(view, R.id.zoomOutText, "field 'zoomOutText'");
    view = finder.findRequiredView(source, R.id.determineLocation, "field 'determineLocation'");
    target.determineLocation = finder.castView(view, R.id.determineLocation, "field 'determineLocation'");
    view = finder.findRequiredView(source, R.id.exploreLoading, "field 'exploreLoading'");
    target.exploreLoading = finder.castView(view, R.id.exploreLoading, "field 'exploreLoading'");
  }

  /**
   * Nulls all four fields so the fragment keeps no references to a view hierarchy that is gone.
   */
  @Override public void reset(T target) {
    target.frame = null;
    target.zoomOutText = null;
    target.determineLocation = null;
    target.exploreLoading = null;
  }
}
