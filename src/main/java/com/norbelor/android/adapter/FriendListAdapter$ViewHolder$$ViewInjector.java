/*
 * Fills a FriendListAdapter.ViewHolder from one row view. inject finds each of the eight required
 * ids in source and casts each view into the holder field of the same name, and reset sets all
 * eight back to null. No listeners are attached here; the adapter sets click handlers itself in
 * getView each time a row is bound.
 */
package com.norbelor.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class FriendListAdapter$ViewHolder$$ViewInjector<T extends FriendListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id raises an error naming the field from the description string. castView also
    // checks that the view fits the field type, such as CircleImageView for profileImage.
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
    view = finder.findRequiredView(source, R.id.avatarImage, "field 'avatarImage'");
    target.avatarImage = finder.castView(view, R.id.avatarImage, "field 'avatarImage'");
  }

  /**
   * Only clears references; inject must run again before the holder is used.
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
