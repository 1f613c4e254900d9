/*
 * Inflates a row_post_dump row without caching any child views; the holder carries only itemView.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbelor.service.R;

public class row_post_dump_holder extends RecyclerView.ViewHolder {
    public row_post_dump_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.row_post_dump,parent,false));
    }
}
