/*
 * Inflates the place-detail header row and caches its map snapshot, place icon, place name,
 * comment count, check-in button and a nested RecyclerView for an adapter to bind.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class row_place_detail_header_holder extends RecyclerView.ViewHolder {
    public ImageView mapSnapShot,placeIcon;
    public TextView commentCount,placeName;
    public Button checkin;
    /**
     * A nested list inside this row; it shows no items until binding code gives it a layout
     * manager and an adapter.
     */
    public RecyclerView rankRecyclerView;
    public row_place_detail_header_holder(Context context, ViewGroup parent) {
        // attachToRoot is false; RecyclerView adds the row, and the parent only supplies layout
        // params.
        super(LayoutInflater.from(context).inflate(R.layout.row_place_detail_header,parent,false));
        // Each field's type must match the view declared at its id, or construction throws
        // ClassCastException.
        mapSnapShot         = ButterKnife.findById(itemView,R.id.mapSnapShot);
        commentCount        = ButterKnife.findById(itemView,R.id.commentCount);
        placeIcon           = ButterKnife.findById(itemView,R.id.placeIcon);
        placeName           = ButterKnife.findById(itemView,R.id.placeName);
        checkin             = ButterKnife.findById(itemView,R.id.checkin);
        rankRecyclerView    = ButterKnife.findById(itemView,R.id.rankRecyclerView);
    }
}
