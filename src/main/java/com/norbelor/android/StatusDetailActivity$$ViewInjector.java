/*
 * Binds the status detail screen's views into the activity's fields and hooks up two listeners: a
 * tap on the send button calls the activity's onClick, and each text change in the edit field
 * passes the new text to onTextChanged. inject must run after the layout is set, because every
 * lookup here is required. reset clears the four bound fields again.
 */
package com.norbelor.android;

import android.text.Editable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StatusDetailActivity$$ViewInjector<T extends com.norbelor.android.StatusDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is not in the inflated layout, so a missing view
        // shows up here and not as a later null field.
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'onClick'");
        target.sendButton = finder.castView(view, R.id.sendButton, "field 'sendButton'");
        // DebouncingOnClickListener merges rapid repeated taps, so they do not each reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.editText, "field 'editText' and method 'onTextChanged'");
        target.editText = finder.castView(view, R.id.editText, "field 'editText'");
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence p0,
                    int p1,
                    int p2,
                    int p3
            ) {
                target.onTextChanged(p0);
            }
            @Override public void beforeTextChanged(
                    CharSequence p0,
                    int p1,
                    int p2,
                    int p3
            ) {
            }
            @Override public void afterTextChanged(
                    Editable p0
            ) {
            }
        });
    }
    @Override public void reset(T target) {
        target.recyclerView = null;
        target.progressBar = null;
        target.sendButton = null;
        target.editText = null;
    }
}
