/*
 * Inflates the map header row and keeps its comment-count text and place icon for binding.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

/**
 * Caches the row_map_header views. Each field's type must match the layout's declared view type.
 */
public class row_map_header_holder extends RecyclerView.ViewHolder {
    public TextView commentCount;
    public ImageView placeIcon;
    public row_map_header_holder(Context context, ViewGroup parent) {
        // The parent supplies layout params, but the row is not attached; RecyclerView adds it.
        super(LayoutInflater.from(context).inflate(R.layout.row_map_header,parent,false));
        // Looked up once here, so binding does not search the view tree again.
        commentCount = ButterKnife.findById(itemView,R.id.commentCount);
        placeIcon   = ButterKnife.findById(itemView,R.id.placeIcon);
    }
}
