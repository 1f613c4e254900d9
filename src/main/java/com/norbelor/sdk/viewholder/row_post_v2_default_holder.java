/*
 * Inflates the default v2 post row, caches its views, and shows one to three avatar slots based on
 * a count. The header fields are searched only inside the header LinearLayout, so header has to be
 * found first. The avatars, post image and place icon are searched from the whole row.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.norbelor.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class row_post_v2_default_holder extends RecyclerView.ViewHolder {

    public LinearLayout header;
    public ImageView postImage, avatar1,avatar2,avatar3,placeIcon;
    public TextView postContent,time,likes,tagFriend,tagLocation;
    public CircleImageView profileImage;
    public ImageView profileIcon;
    public ToggleButton likeToggle;
    public row_post_v2_default_holder(Context context, ViewGroup parent) {
        // attachToRoot is false; RecyclerView adds the row, and the parent supplies layout params.
        super(LayoutInflater.from(context).inflate(R.layout.row_post_v2_default,parent,false));
        // Found first because the eight lookups below search only inside it; a missing header
        // would make them throw NullPointerException.
        header          = ButterKnife.findById(itemView,R.id.header);
        postImage       = ButterKnife.findById(itemView, R.id.postImage);
        avatar1         = ButterKnife.findById(itemView,R.id.avatar1);
        avatar2         = ButterKnife.findById(itemView,R.id.avatar2);
        avatar3         = ButterKnife.findById(itemView,R.id.avatar3);
        placeIcon       = ButterKnife.findById(itemView,R.id.placeIcon);
        // Scoping to header means an id repeated elsewhere in the row resolves to the copy inside
        // the header.
        postContent     = ButterKnife.findById(header,R.id.postContent);
        time            = ButterKnife.findById(header,R.id.time);
        likes           = ButterKnife.findById(header,R.id.likes);
        tagFriend       = ButterKnife.findById(header, R.id.tagFriend);
        tagLocation     = ButterKnife.findById(header,R.id.tagLocation);
        profileImage    = ButterKnife.findById(header,R.id.profileImage);
        profileIcon     = ButterKnife.findById(header,R.id.profileIcon);
        likeToggle      = ButterKnife.findById(header,R.id.likeToggle);
    }

    /**
     * Shows count plus one avatars, capped at three. A count of 0 shows avatar1, 1 shows avatar1
     * and avatar2, and any other value, negatives included, shows all three. Hidden slots use
     * GONE, so they take no layout space. avatar1 is visible in every case, so a holder reused
     * from a larger count is reset properly.
     */
    public void setTotalFriend(int count){
        switch (count){
            case 0:
                avatar1.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
                break;
            case 1:
                avatar1.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.VISIBLE);
                avatar3.setVisibility(View.GONE);
                break;
            default:
                avatar1.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.VISIBLE);
                avatar3.setVisibility(View.VISIBLE);
        }
    }

}
