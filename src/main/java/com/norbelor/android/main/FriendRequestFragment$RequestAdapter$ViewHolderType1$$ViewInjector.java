/*
 * Binds the eight views of a request or suggestion row holder by resource id and clears them all
 * on reset. The adapter calls this through ButterKnife.inject when it builds a ViewHolderType1 for
 * a newly inflated row. The holder is then stored as the row's tag and reused for every later bind
 * of that row. The field list in inject and reset must match the annotated fields of
 * ViewHolderType1.
 */
package com.norbelor.android.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendRequestFragment$RequestAdapter$ViewHolderType1$$ViewInjector<T extends com.norbelor.android.main.FriendRequestFragment.RequestAdapter.ViewHolderType1> implements ButterKnife.Injector<T> {

    /**
     * Each lookup is required, so the row layout must contain all eight ids. Each castView call
     * also checks the view against the field's declared type.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
        target.profileImage = (CircleImageView) finder.castView(view, R.id.profileImage, "field 'profileImage'");
        view = (View) finder.findRequiredView(source, R.id.displayname, "field 'displayname'");
        target.displayname = (TextView) finder.castView(view, R.id.displayname, "field 'displayname'");
        view = (View) finder.findRequiredView(source, R.id.mutualFriend, "field 'mutualFriend'");
        target.mutualFriend = (TextView) finder.castView(view, R.id.mutualFriend, "field 'mutualFriend'");
        view = (View) finder.findRequiredView(source, R.id.addFriendButton, "field 'addFriendButton'");
        target.addFriendButton = (Button) finder.castView(view, R.id.addFriendButton, "field 'addFriendButton'");
        view = (View) finder.findRequiredView(source, R.id.requested, "field 'requested'");
        target.requested = (Button) finder.castView(view, R.id.requested, "field 'requested'");
        view = (View) finder.findRequiredView(source, R.id.cancelButton, "field 'cancelButton'");
        target.cancelButton = (Button) finder.castView(view, R.id.cancelButton, "field 'cancelButton'");
        view = (View) finder.findRequiredView(source, R.id.approveButton, "field 'approveButton'");
        target.approveButton = (Button) finder.castView(view, R.id.approveButton, "field 'approveButton'");
        view = (View) finder.findRequiredView(source, R.id.avatarImage, "field 'avatarImage'");
        target.avatarImage = (ImageView) finder.castView(view, R.id.avatarImage, "field 'avatarImage'");
    }

    /**
     * Resetting nulls every field that inject assigned, so none keeps a reference to the old row
     * views.
     */
    public void reset(T target) {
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
