/*
 * Inflates a row holding a key text, a seeMore text and a horizontal HListView, and keeps them for
 * an adapter to bind.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

import it.sephiroth.android.library.widget.HListView;

public class row_item_key_holder extends RecyclerView.ViewHolder {
    public HListView hListView;
    public TextView seeMore,key;
    public row_item_key_holder(Context context, ViewGroup parent) {
        // attachToRoot is false; RecyclerView attaches the row.
        super(LayoutInflater.from(context).inflate(R.layout.row_item_key,parent,false));
        // The layout must declare an HListView at this id, or the assignment throws
        // ClassCastException.
        hListView   = ButterKnife.findById(itemView,R.id.hListView);
        seeMore     = ButterKnife.findById(itemView,R.id.seeMore);
        key         = ButterKnife.findById(itemView,R.id.key);
    }
}
