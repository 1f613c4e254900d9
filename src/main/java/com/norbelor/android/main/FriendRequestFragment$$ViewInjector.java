/*
 * Binds the fragment's refresh layout and blurring view by resource id from the given source, and
 * clears them in reset. findRequiredView fails when an id is missing, and castView checks that the
 * view matches the field's declared type.
 */
package com.norbelor.android.main;

import android.view.View;

import butterknife.ButterKnife;

import com.fivehundredpx.android.blur.BlurringView;
import com.norbelor.android.R;

import me.unit24.parallaxrecyclerview.RefreshLayout;

public class FriendRequestFragment$$ViewInjector<T extends com.norbelor.android.main.FriendRequestFragment> implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = (RefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.blurringView, "field 'blurringView'");
        target.blurringView = (BlurringView) finder.castView(view, R.id.blurringView, "field 'blurringView'");
    }

    /**
     * Nulling both fields drops the fragment's references to the views of a discarded layout.
     */
    public void reset(T target) {
        target.refreshLayout = null;
        target.blurringView = null;
    }
}
