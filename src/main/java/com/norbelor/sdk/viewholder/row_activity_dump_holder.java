package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbelor.service.R;

/**
 * Holds no views; it only inflates row_activity_dump, unattached, for RecyclerView to add.
 */
public class row_activity_dump_holder extends RecyclerView.ViewHolder {
    public row_activity_dump_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.row_activity_dump,parent,false));
    }
}
