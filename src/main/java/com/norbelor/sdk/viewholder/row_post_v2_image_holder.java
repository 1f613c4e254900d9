/*
 * Inflates the v2 image post row. It caches a blur image and a square post image searched from the
 * whole row, and the text, profile and like views searched inside its header.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.norbelor.sdk.view.SquareImageView;
import com.norbelor.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class row_post_v2_image_holder extends RecyclerView.ViewHolder {

    public LinearLayout header;
    public ImageView blurImage;
    /**
     * The layout must use SquareImageView at postImage, or construction throws ClassCastException.
     */
    public SquareImageView postImage;
    public TextView postContent,time,likes,tagFriend,tagLocation;
    public CircleImageView profileImage;
    public ImageView profileIcon;
    public ToggleButton likeToggle;
    public row_post_v2_image_holder(Context context, ViewGroup parent) {
        // attachToRoot is false; RecyclerView adds the row itself.
        super(LayoutInflater.from(context).inflate(R.layout.row_post_v2_image,parent,false));
        // Must be found before the header-scoped lookups below, which throw NullPointerException
        // if it is missing.
        header          = ButterKnife.findById(itemView,R.id.header);
        blurImage       = ButterKnife.findById(itemView, R.id.blurImage);
        postImage       = ButterKnife.findById(itemView,R.id.postImage);
        // These searches stay within header, so ids repeated elsewhere in the row do not
        // interfere.
        postContent     = ButterKnife.findById(header,R.id.postContent);
        time            = ButterKnife.findById(header,R.id.time);
        likes           = ButterKnife.findById(header,R.id.likes);
        tagFriend       = ButterKnife.findById(header, R.id.tagFriend);
        tagLocation     = ButterKnife.findById(header,R.id.tagLocation);
        profileImage    = ButterKnife.findById(header,R.id.profileImage);
        profileIcon     = ButterKnife.findById(header,R.id.profileIcon);
        likeToggle      = ButterKnife.findById(header,R.id.likeToggle);
    }

}
