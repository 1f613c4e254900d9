/*
 * Finds only the profile image and name views for a type-1 invite row, a friend whose user has no
 * id, and reset nulls those two fields.
 */
package com.norbelor.android;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

public class FacebookFriendsActivity$FriendsAdapter$ViewHolderType2$$ViewInjector<T extends com.norbelor.android.FacebookFriendsActivity.FriendsAdapter.ViewHolderType2> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Both ids must exist in the row_invite_facebook_friend layout, or the required lookup fails.
    view = finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.displayname, "field 'displayname'");
    target.displayname = finder.castView(view, R.id.displayname, "field 'displayname'");
  }

  @Override public void reset(T target) {
    target.profileImage = null;
    target.displayname = null;
  }
}
