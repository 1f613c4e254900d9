/*
 * Binds the placeholder row holder's searchCount TextView by id and nulls it on reset. A missing
 * id makes the required lookup fail.
 */
package com.norbelor.android.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class FriendRequestFragment$RequestAdapter$ViewHolderType2$$ViewInjector<T extends com.norbelor.android.main.FriendRequestFragment.RequestAdapter.ViewHolderType2> implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.searchCount, "field 'searchCount'");
        target.searchCount = (TextView) finder.castView(view, R.id.searchCount, "field 'searchCount'");
    }

    public void reset(T target) {
        target.searchCount = null;
    }
}
