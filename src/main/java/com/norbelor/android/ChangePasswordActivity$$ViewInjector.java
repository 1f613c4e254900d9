/*
 * Binds the three password EditText fields of ChangePasswordActivity to the views found in its
 * source by id. Because each lookup uses findRequiredView, a layout missing one of these ids fails
 * during inject instead of leaving a null field.
 */
package com.norbelor.android;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ChangePasswordActivity$$ViewInjector<T extends ChangePasswordActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.oldPassword, "field 'oldPassword'");
        target.oldPassword = (EditText) finder.castView(view, R.id.oldPassword, "field 'oldPassword'");
        view = (View) finder.findRequiredView(source, R.id.password1, "field 'password1'");
        target.password1 = (EditText) finder.castView(view, R.id.password1, "field 'password1'");
        view = (View) finder.findRequiredView(source, R.id.password2, "field 'password2'");
        target.password2 = (EditText) finder.castView(view, R.id.password2, "field 'password2'");
    }

    /**
     * Nulls the same three fields, so the activity keeps no references to views that have been
     * torn down.
     */
    @Override public void reset(T target) {
        target.oldPassword = null;
        target.password1 = null;
        target.password2 = null;
    }
}
