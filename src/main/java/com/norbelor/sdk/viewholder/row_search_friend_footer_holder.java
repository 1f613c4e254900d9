/*
 * Inflates the friend-search footer row and keeps its searchCount text and progress bar for an
 * adapter to update.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class row_search_friend_footer_holder extends RecyclerView.ViewHolder {
    public TextView searchCount;
    public ProgressBar searchProgressBar;
    public row_search_friend_footer_holder(Context context, ViewGroup parent) {
        // Inflated unattached, so RecyclerView adds and recycles the footer.
        super(LayoutInflater.from(context).inflate(R.layout.row_search_friend_footer,parent,false));
        // Field types must match the layout's views, or construction throws ClassCastException.
        searchCount         = ButterKnife.findById(itemView,R.id.searchCount);
        searchProgressBar   = ButterKnife.findById(itemView,R.id.searchProgressBar);

    }
}
