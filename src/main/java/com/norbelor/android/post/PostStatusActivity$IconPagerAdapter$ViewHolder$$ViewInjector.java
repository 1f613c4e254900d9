/*
 * Binds the ImageView with id R.id.icon in a category row to ViewHolder.icon, failing with the
 * quoted description if the row lacks it, and clears the field in reset.
 */
package com.norbelor.android.post;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class PostStatusActivity$IconPagerAdapter$ViewHolder$$ViewInjector<T extends PostStatusActivity.IconPagerAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    }

    @Override public void reset(T target) {
        target.icon = null;
    }
}
