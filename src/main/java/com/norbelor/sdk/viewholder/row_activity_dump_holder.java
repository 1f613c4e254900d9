/*
 * Holds the profile image, display name, text and time views of one activity row so a RecyclerView
 * adapter can rebind them on reuse.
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

/**
 * Caches the row_activity_dump views; inflates it unattached, for RecyclerView to add.
 */
public class row_activity_dump_holder extends RecyclerView.ViewHolder {
    public CircleImageView profileImage;
    public TextView displayname, text, time;

    public row_activity_dump_holder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.row_activity_dump,parent,false));
        // Lookups run once per holder, not per bind. A field's type must match the view declared
        // at that id, or construction throws ClassCastException.
        profileImage = ButterKnife.findById(itemView, R.id.profileImage);
        displayname  = ButterKnife.findById(itemView, R.id.displayname);
        text         = ButterKnife.findById(itemView, R.id.text);
        time         = ButterKnife.findById(itemView, R.id.time);
    }
}
