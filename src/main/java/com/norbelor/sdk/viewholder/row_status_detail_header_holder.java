/*
 * Inflates the status detail header row and keeps each of its widgets in a public field, so an
 * adapter can fill them on every bind without searching the view tree again. The holder has no
 * logic of its own. Binding code writes text, images, the like toggle state and the progress and
 * comment-loader visibility straight into these fields.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.norbelor.sdk.view.SquareImageView;
import com.norbelor.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class row_status_detail_header_holder extends RecyclerView.ViewHolder {
    public TextView postContent, time, likes, likeFooter, tagFriend, tagLocation;
    public CircleImageView profileImage;
    public SquareImageView postImage;
    public ImageView profileIcon;
    public ToggleButton likeToggle;
    public ProgressBar progressBar;
    public View row_load_comment;

    public row_status_detail_header_holder(Context context, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching to RecyclerView, which adds and recycles rows itself.
        super(LayoutInflater.from(context).inflate(R.layout.row_status_detail_header, parent, false));
        // Each lookup searches the inflated row by id. An id missing from the layout leaves its
        // field null, and binding code that uses it would then throw.
        postContent = ButterKnife.findById(itemView, R.id.postContent);
        time = ButterKnife.findById(itemView, R.id.time);
        likes = ButterKnife.findById(itemView, R.id.likes);
        likeFooter = ButterKnife.findById(itemView, R.id.likeFooter);
        tagFriend = ButterKnife.findById(itemView, R.id.tagFriend);
        tagLocation = ButterKnife.findById(itemView, R.id.tagLocation);
        profileImage = ButterKnife.findById(itemView, R.id.profileImage);
        postImage = ButterKnife.findById(itemView, R.id.postImage);
        profileIcon = ButterKnife.findById(itemView, R.id.profileIcon);
        likeToggle = ButterKnife.findById(itemView, R.id.likeToggle);
        progressBar = ButterKnife.findById(itemView, R.id.progressBar);
        row_load_comment = ButterKnife.findById(itemView, R.id.row_load_comment);
    }
}
