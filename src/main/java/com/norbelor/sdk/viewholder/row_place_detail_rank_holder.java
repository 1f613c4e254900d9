/*
 * Inflates one rank row with a profile name and a circular profile image for a RecyclerView
 * adapter.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class row_place_detail_rank_holder extends RecyclerView.ViewHolder {

    public TextView profileName;
    public CircleImageView profileImage;

    public row_place_detail_rank_holder(Context context, ViewGroup parent) {
        // Inflated unattached, so RecyclerView controls when the row joins the list.
        super(LayoutInflater.from(context).inflate(R.layout.row_place_detail_rank,parent,false));
        profileName     = ButterKnife.findById(itemView,R.id.profileName);
        // The layout must declare a CircleImageView at this id, or construction throws
        // ClassCastException.
        profileImage    = ButterKnife.findById(itemView,R.id.profileImage);
    }
}
