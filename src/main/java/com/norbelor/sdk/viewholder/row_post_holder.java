package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.norbelor.sdk.view.SquareImageView;
import com.norbelor.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Caches the row_post views. Each field's type must match the layout's declared view type, or construction
 * throws ClassCastException.
 */
public class row_post_holder extends RecyclerView.ViewHolder {

    /**
     * Names as in row_post; each is found by the id of the same name.
     */
    public TextView postContent,time,likes,likeFooter,tagFriend,tagLocation;
    public CircleImageView profileImage;
    public SquareImageView postImage;
    public ImageView profileIcon;
    public ToggleButton likeToggle;

    /**
     * Builds the row and resolves every field once, so binding a post needs no further view
     * searches.
     */
    public row_post_holder(Context context, ViewGroup parent) {
        // attachToRoot is false: RecyclerView adds the row, and the parent only supplies layout
        // params.
        super(LayoutInflater.from(context).inflate(R.layout.row_post,parent,false));
        // Each lookup searches the whole row; an id missing from the layout leaves its field null.
        postContent         = ButterKnife.findById(itemView,R.id.postContent);
        time                = ButterKnife.findById(itemView,R.id.time);
        likes               = ButterKnife.findById(itemView,R.id.likes);
        likeFooter          = ButterKnife.findById(itemView,R.id.likeFooter);
        tagFriend           = ButterKnife.findById(itemView,R.id.tagFriend);
        tagLocation         = ButterKnife.findById(itemView,R.id.tagLocation);
        profileImage        = ButterKnife.findById(itemView,R.id.profileImage);
        // postImage must be declared as SquareImageView in row_post for this assignment to succeed.
        postImage           = ButterKnife.findById(itemView,R.id.postImage);
        profileIcon         = ButterKnife.findById(itemView,R.id.profileIcon);
        // A recycled holder keeps the toggle's previous checked state until binding code changes
        // it.
        likeToggle          = ButterKnife.findById(itemView,R.id.likeToggle);
    }
}
