/*
 * Binds and releases the activity's recyclerView field: inject finds the view with id recyclerView
 * in the source as a required view and casts it into the field, and reset sets the field back to
 * null.
 */
package com.norbelor.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class PlaceDetailActivity$$ViewInjector<T extends PlaceDetailActivity>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    @Override public void reset(T target) {
        target.recyclerView = null;
    }

}
