/*
 * Fills a filter row's holder with its preview image, selection marker and label, each looked up
 * by id in the row view. findRequiredView stops at the first id the row layout lacks, and the text
 * passed with it names that field. reset clears all three references.
 */
package com.norbelor.android.post;

import android.view.View;

import butterknife.ButterKnife;

import com.norbelor.android.R;

public class PhotoFilterActivity$HListViewAdapter$ViewHolder$$ViewInjector<T extends PhotoFilterActivity.HListViewAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.preview, "field 'preview'");
    view = finder.findRequiredView(source, R.id.select, "field 'select'");
    target.select = finder.castView(view, R.id.select, "field 'select'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void reset(T target) {
    target.preview = null;
    target.select = null;
    target.textView = null;
  }
}
