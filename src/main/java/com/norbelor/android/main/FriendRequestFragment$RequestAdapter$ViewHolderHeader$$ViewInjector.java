/*
 * Binds the section header holder's single TextView by id on inject and sets it back to null on
 * reset. A missing sectionText id makes the required lookup fail instead of leaving the field
 * null.
 */
package com.norbelor.android.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class FriendRequestFragment$RequestAdapter$ViewHolderHeader$$ViewInjector<T extends com.norbelor.android.main.FriendRequestFragment.RequestAdapter.ViewHolderHeader> implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.sectionText, "field 'sectionText'");
        target.sectionText = (TextView) finder.castView(view, R.id.sectionText, "field 'sectionText'");
    }

    public void reset(T target) {
        target.sectionText = null;
    }
}
