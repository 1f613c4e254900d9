/*
 * Holds a tab with a title and an icon but no badge. It either inflates the request tab layout or
 * wraps a view the caller built. Both paths look up the same two ids, so a wrapped view must
 * contain them.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class tab_request_holder extends RecyclerView.ViewHolder {
    public TextView tab_title;
    public ImageView tab_icon;

    public tab_request_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.tab_request, parent, false));
        tab_title = ButterKnife.findById(itemView, R.id.tab_title);
        tab_icon = ButterKnife.findById(itemView, R.id.tab_icon);
    }

    public tab_request_holder(View view) {
        super(view);
        tab_title = ButterKnife.findById(itemView, R.id.tab_title);
        tab_icon = ButterKnife.findById(itemView, R.id.tab_icon);
    }
}
