/*
 * Inflates the row shown for a private user and keeps its single image view for the adapter to
 * bind.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class row_user_private_holder extends RecyclerView.ViewHolder {
    public ImageView userPrivate;

    public row_user_private_holder(Context context, ViewGroup parent) {
        // The parent only supplies layout params here, and RecyclerView attaches the row.
        super(LayoutInflater.from(context).inflate(R.layout.row_user_private, parent, false));
        userPrivate = ButterKnife.findById(itemView, R.id.userPrivate);
    }
}
