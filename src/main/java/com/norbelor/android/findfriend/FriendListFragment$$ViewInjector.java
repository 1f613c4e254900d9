/*
 * Butter Knife binder for FriendListFragment: stores the progress bar, list and search box on the
 * target, and routes list item clicks and search text changes to the target's handler methods.
 * reset nulls the three view fields but leaves the listeners on the views themselves.
 */
package com.norbelor.android.findfriend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

// Generated code from Butter Knife. Do not modify!
public class FriendListFragment$$ViewInjector<T extends com.norbelor.android.findfriend.FriendListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // The description names both the field and the click handler, so a missing view reports both.
    view = finder.findRequiredView(source, R.id.friendList, "field 'friendList' and method 'onClick'");
    target.friendList = finder.castView(view, R.id.friendList, "field 'friendList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes only the clicked position (p2); the clicked view and row id are dropped.
          target.onClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onTextChanged'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // Forwards the full current text on each change, so the target can refilter from
          // scratch.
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
    target.progressBar = null;
    target.friendList = null;
    target.search = null;
  }
}
