/*
 * Binds the six views of one marker_point layout to a MarkerGenerator.ViewHolder and clears them
 * again. inject looks up each id under source as a required view and casts it to the field's
 * declared type, so a layout that lacks one of the ids fails with an error that names that field.
 */
package com.norbelor.android.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExploreFragment$MarkerGenerator$ViewHolder$$ViewInjector<T extends com.norbelor.android.main.ExploreFragment.MarkerGenerator.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The casts depend on the layout giving each id the matching widget: a TextView badge, a
   * LinearLayout statusView, a CircleImageView profileImage, an ImageView pointImage, and
   * TextViews for status and placeName.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notificationBadge, "field 'notificationBadge'");
    target.notificationBadge = finder.castView(view, R.id.notificationBadge, "field 'notificationBadge'");
    view = finder.findRequiredView(source, R.id.statusView, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.statusView, "field 'statusView'");
    view = finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.pointImage, "field 'pointImage'");
    target.pointImage = finder.castView(view, R.id.pointImage, "field 'pointImage'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.placeName, "field 'placeName'");
    target.placeName = finder.castView(view, R.id.placeName, "field 'placeName'");
  }

  /**
   * Nulls every bound field. The holder's separate view root field is left untouched.
   */
  @Override public void reset(T target) {
    target.notificationBadge = null;
    target.statusView = null;
    target.profileImage = null;
    target.pointImage = null;
    target.status = null;
    target.placeName = null;
  }
}
