/*
 * Fills a friend row's holder with its profile image, display name and toggle button, each looked
 * up by id in the row view. findRequiredView stops at the first id the layout lacks, and its text
 * names that field. reset clears all three references so the holder drops the views.
 */
package com.norbelor.android.post;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class TagFriendActivity$TagFriendAdapter$ViewHolder$$ViewInjector<T extends TagFriendActivity.TagFriendAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.displayname, "field 'displayname'");
    target.displayname = finder.castView(view, R.id.displayname, "field 'displayname'");
    view = finder.findRequiredView(source, R.id.toggleCheck, "field 'toggleCheck'");
    target.toggleCheck = finder.castView(view, R.id.toggleCheck, "field 'toggleCheck'");
  }

  @Override public void reset(T target) {
    target.profileImage = null;
    target.displayname = null;
    target.toggleCheck = null;
  }
}
