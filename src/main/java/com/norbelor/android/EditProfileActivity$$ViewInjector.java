/*
 * Binds EditProfileActivity's nine views by id, checking each view's type with castView. It wires
 * clicks on the profile image and on the change-password text to the activity's single onClick
 * method. A missing view makes findRequiredView fail during inject. reset nulls the same nine
 * fields, but it leaves the click listeners attached to the views.
 */
package com.norbelor.android;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.profileImage, "field 'profileImage' and method 'onClick'");
        target.profileImage = (CircleImageView) finder.castView(view, R.id.profileImage, "field 'profileImage'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not open two
        // pickers or two password screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // Both listeners forward the clicked view, and onClick tells the two apart by view id.
            @Override public void doClick(View p0) {target.onClick(p0);}
        });
        view = (View) finder.findRequiredView(source, R.id.sex, "field 'sex'");
        target.sex = (TextView) finder.castView(view, R.id.sex, "field 'sex'");
        view = (View) finder.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'onClick'");
        target.changePassword = (TextView) finder.castView(view, R.id.changePassword, "field 'changePassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {target.onClick(p0);}
        });
        view = (View) finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = (EditText) finder.castView(view, R.id.email, "field 'email'");
        view = (View) finder.findRequiredView(source, R.id.displayname, "field 'displayname'");
        target.displayname = (EditText) finder.castView(view, R.id.displayname, "field 'displayname'");
        view = (View) finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (EditText) finder.castView(view, R.id.username, "field 'username'");
        view = (View) finder.findRequiredView(source, R.id.status, "field 'status'");
        target.status = (EditText) finder.castView(view, R.id.status, "field 'status'");
        view = (View) finder.findRequiredView(source, R.id.bio, "field 'bio'");
        target.bio = (EditText) finder.castView(view, R.id.bio, "field 'bio'");
        // post_private must be a SwitchCompat; if the layout holds another widget type under this
        // id, castView fails at inject time.
        view = (View) finder.findRequiredView(source, R.id.post_private, "field 'post_private'");
        target.post_private = (SwitchCompat) finder.castView(view, R.id.post_private, "field 'post_private'");
    }

    @Override public void reset(T target) {
        target.profileImage = null;
        target.sex = null;
        target.changePassword = null;
        target.email = null;
        target.displayname = null;
        target.username = null;
        target.status = null;
        target.bio = null;
        target.post_private = null;
    }
}
