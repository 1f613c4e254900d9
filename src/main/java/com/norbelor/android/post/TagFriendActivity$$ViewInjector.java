/*
 * Binds the tag-friend screen. The friend list, tag text, progress bar and scroll view are stored
 * in the activity. A tap on a list item passes its position to onItemClick, and every change in
 * the search field passes the new text to onTextChanged. The search field only gets a listener and
 * is not stored, so reset has nothing to clear for it.
 */
package com.norbelor.android.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class TagFriendActivity$$ViewInjector<T extends TagFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.findFriendList, "field 'findFriendList' and method 'onItemClick'");
    target.findFriendList = finder.castView(view, R.id.findFriendList, "field 'findFriendList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          android.view.View clicked,
          int position,
          long id
        ) {
          target.onItemClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.tagText, "field 'tagText'");
    target.tagText = finder.castView(view, R.id.tagText, "field 'tagText'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The description names only the method, because the search view is not kept in a field.
    view = finder.findRequiredView(source, R.id.search, "method 'onTextChanged'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence s,
          int start,
          int before,
          int count
        ) {
          target.onTextChanged(s);
        }

        // beforeTextChanged and afterTextChanged stay empty, since the activity uses only the text
        // after each change.
        @Override public void beforeTextChanged(
          CharSequence s,
          int start,
          int count,
          int after
        ) {
        }

        @Override public void afterTextChanged(
          Editable s
        ) {
        }
      });
  }

  @Override public void reset(T target) {
    target.findFriendList = null;
    target.tagText = null;
    target.progressBar = null;
    target.scrollView = null;
  }
}
