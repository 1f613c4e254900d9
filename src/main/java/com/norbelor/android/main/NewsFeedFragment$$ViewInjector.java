/*
 * Connects each view field of a NewsFeedFragment to the view with the matching resource id under a
 * given source, and later clears those links. inject performs ten lookup-then-cast pairs, one per
 * field, and reset nulls the same ten fields, so the two methods must change together when a field
 * is added or removed.
 */
package com.norbelor.android.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fivehundredpx.android.blur.BlurringView;
import com.norbelor.android.R;

import me.unit24.parallaxrecyclerview.RefreshLayout;

public class NewsFeedFragment$$ViewInjector<T extends NewsFeedFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up with findRequiredView, which fails with the quoted field description when
   * the view is absent. castView then converts the view to the field's declared type, and the
   * single local view is reused from pair to pair.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.pinStatus, "field 'pinStatus'");
    target.pinStatus = finder.castView(view, R.id.pinStatus, "field 'pinStatus'");
    view = finder.findRequiredView(source, R.id.retryPost, "field 'retryPost'");
    target.retryPost = finder.castView(view, R.id.retryPost, "field 'retryPost'");
    view = finder.findRequiredView(source, R.id.cancelPost, "field 'cancelPost'");
    target.cancelPost = finder.castView(view, R.id.cancelPost, "field 'cancelPost'");
    view = finder.findRequiredView(source, R.id.retryView, "field 'retryView'");
    target.retryView = finder.castView(view, R.id.retryView, "field 'retryView'");
    view = finder.findRequiredView(source, R.id.postText, "field 'postText'");
    target.postText = finder.castView(view, R.id.postText, "field 'postText'");
    view = finder.findRequiredView(source, R.id.postProgressBar, "field 'postProgressBar'");
    target.postProgressBar = finder.castView(view, R.id.postProgressBar, "field 'postProgressBar'");
    view = finder.findRequiredView(source, R.id.postImage, "field 'postImage'");
    target.postImage = finder.castView(view, R.id.postImage, "field 'postImage'");
    // blurringView is bound last; NewsFeedFragment points it at recyclerView only after injection
    // has finished.
    view = finder.findRequiredView(source, R.id.blurringView, "field 'blurringView'");
    target.blurringView = finder.castView(view, R.id.blurringView, "field 'blurringView'");
  }

  /**
   * Nulls every field that inject set, so the target keeps no reference to the old view tree once
   * reset has run.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
    target.pinStatus = null;
    target.retryPost = null;
    target.cancelPost = null;
    target.retryView = null;
    target.postText = null;
    target.postProgressBar = null;
    target.postImage = null;
    target.blurringView = null;
  }
}
