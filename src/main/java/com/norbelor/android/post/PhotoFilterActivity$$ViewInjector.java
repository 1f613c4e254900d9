/*
 * Binds the photo-filter screen's views. It looks up the rotate button and the GPU image surface
 * in the source, stores both in the activity, and passes rotate-button clicks to the activity's
 * onClick through a debouncing listener. reset clears both fields.
 */
package com.norbelor.android.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class PhotoFilterActivity$$ViewInjector<T extends PhotoFilterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rotate, "field 'rotate' and method 'onClick'");
    target.rotate = finder.castView(view, R.id.rotate, "field 'rotate'");
    // The click listener goes on the same view just stored as rotate, so one lookup serves both
    // the field and the handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'mGPUImage'");
    target.mGPUImage = finder.castView(view, R.id.surfaceView, "field 'mGPUImage'");
  }

  @Override public void reset(T target) {
    target.rotate = null;
    target.mGPUImage = null;
  }
}
