/*
 * Inflates a loading row whose only cached view is a ProgressBar, for use by a RecyclerView
 * adapter.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class row_load_comment_holder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public row_load_comment_holder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so RecyclerView can add and recycle the row.
        super(LayoutInflater.from(context).inflate(R.layout.row_load_comment,parent,false));
        progressBar = ButterKnife.findById(itemView,R.id.progressBar);
    }
}
