/*
 * Finds the eight views of a type-0 friend row (a friend whose user has an id) inside the given
 * row view and stores each one on the holder; reset nulls the same eight fields.
 */
package com.norbelor.android;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

public class FacebookFriendsActivity$FriendsAdapter$ViewHolderType1$$ViewInjector<T extends com.norbelor.android.FacebookFriendsActivity.FriendsAdapter.ViewHolderType1> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each id must exist in the row_friend_list layout, because findRequiredView fails on a
    // missing one. Removing a view from that layout therefore needs matching changes here, in
    // reset and in the holder.
    view = finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.displayname, "field 'displayname'");
    target.displayname = finder.castView(view, R.id.displayname, "field 'displayname'");
    view = finder.findRequiredView(source, R.id.mutualFriend, "field 'mutualFriend'");
    target.mutualFriend = finder.castView(view, R.id.mutualFriend, "field 'mutualFriend'");
    view = finder.findRequiredView(source, R.id.addFriendButton, "field 'addFriendButton'");
    target.addFriendButton = finder.castView(view, R.id.addFriendButton, "field 'addFriendButton'");
    view = finder.findRequiredView(source, R.id.requested, "field 'requested'");
    target.requested = finder.castView(view, R.id.requested, "field 'requested'");
    view = finder.findRequiredView(source, R.id.cancelButton, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancelButton, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.approveButton, "field 'approveButton'");
    target.approveButton = finder.castView(view, R.id.approveButton, "field 'approveButton'");
    // avatarImage is bound like the action buttons; getView later switches its visibility for each
    // friendship state.
    view = finder.findRequiredView(source, R.id.avatarImage, "field 'avatarImage'");
    target.avatarImage = finder.castView(view, R.id.avatarImage, "field 'avatarImage'");
  }

  /**
   * Clears exactly the fields that inject set, so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.profileImage = null;
    target.displayname = null;
    target.mutualFriend = null;
    target.addFriendButton = null;
    target.requested = null;
    target.cancelButton = null;
    target.approveButton = null;
    target.avatarImage = null;
  }
}
