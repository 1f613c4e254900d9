/*
 * Builds one comment row and keeps its profile image, status, time and display-name views for an
 * adapter to bind.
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
 * Caches the row_comment views. Each field's type must match the layout's declared view type.
 */
public class row_comment_holder extends RecyclerView.ViewHolder{
    public CircleImageView profileImage;
    public TextView status,time,displayname;
    public row_comment_holder(Context context, ViewGroup parent) {
        // attachToRoot is false, so RecyclerView, not the inflater, adds the row; the parent still
        // supplies layout params.
        super(LayoutInflater.from(context).inflate(R.layout.row_comment,parent,false));
        // Each lookup searches the whole row; an id absent from row_comment leaves its field null.
        profileImage        = ButterKnife.findById(itemView,R.id.profileImage);
        status              = ButterKnife.findById(itemView,R.id.status);
        time                = ButterKnife.findById(itemView,R.id.time);
        displayname         = ButterKnife.findById(itemView, R.id.displayname);
    }
}
