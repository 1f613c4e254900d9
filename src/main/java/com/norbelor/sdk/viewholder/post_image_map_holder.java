/*
 * Inflates the post_image_map row and looks up its square frame, four avatar slots, point and map
 * images, status text with its background, and map frame once. An adapter can then fill them on
 * each bind without searching the view tree again.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.sdk.view.SquareFrameLayout;
import com.norbelor.service.R;

public class post_image_map_holder extends RecyclerView.ViewHolder {

    public SquareFrameLayout squareFrameLayout;
    public ImageView avatar1,avatar2,avatar3,avatar4;
    public ImageView pointImage;
    public ImageView avatarImageMap;
    public TextView statusView;
    public LinearLayout statusBackground;
    public FrameLayout imageFrameMap;

    public post_image_map_holder(Context context, ViewGroup parent) {
        // attachToRoot is false, so RecyclerView adds the row itself; the parent only supplies
        // layout params.
        super(LayoutInflater.from(context).inflate(R.layout.post_image_map,parent,false));
        // Each field's type must match the view type declared in the layout, or construction throws
        // ClassCastException.
        squareFrameLayout   = ButterKnife.findById(itemView,R.id.squareFrameLayout);
        // Each avatar lookup searches the whole item view; an id absent from the layout leaves its
        // field null rather than failing here.
        avatar1             = ButterKnife.findById(itemView,R.id.avatar1);
        avatar2             = ButterKnife.findById(itemView,R.id.avatar2);
        avatar3             = ButterKnife.findById(itemView, R.id.avatar3);
        avatar4             = ButterKnife.findById(itemView,R.id.avatar4);
        pointImage          = ButterKnife.findById(itemView,R.id.pointImage);
        avatarImageMap      = ButterKnife.findById(itemView,R.id.avatarImageMap);
        statusView          = ButterKnife.findById(itemView,R.id.statusView);
        statusBackground    = ButterKnife.findById(itemView,R.id.statusBackground);
        // Lookup order has no effect, since each call searches itemView on its own.
        imageFrameMap       = ButterKnife.findById(itemView,R.id.imageFrameMap);
    }
}
