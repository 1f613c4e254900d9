/*
 * Inflates the profile header row and keeps its counts, name, bio, avatar views, avatar progress
 * bar, action buttons, settings button, private-user image and friend container. An adapter can
 * then bind a profile and attach handlers once per holder.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbelor.service.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Caches the row_profile_header views. Each field's type must match the layout's declared view type, or
 * construction throws ClassCastException.
 */
public class row_profile_header_holder extends RecyclerView.ViewHolder {
    public LinearLayout friend;
    public ProgressBar progressBarAvatar;
    public TextView eventCount,friendCount,profileName,bio;
    public ImageView profileAvatar;
    public Button addFriendButton,editButton,messageButton,customAvatarButton;
    /**
     * An ImageButton field, so the layout must declare an ImageButton or a subclass at setting.
     */
    public ImageButton setting;
    public CircleImageView profileImage;
    public ImageView userPrivate;
    public row_profile_header_holder(Context context, ViewGroup parent) {
        // attachToRoot is false; RecyclerView adds the row, and the parent only supplies layout
        // params.
        super(LayoutInflater.from(context).inflate(R.layout.row_profile_header,parent,false));
        // Each lookup searches the whole row; an id missing from row_profile_header leaves that
        // field null, and the failure appears only when binding code uses it.
        progressBarAvatar   = ButterKnife.findById(itemView,R.id.progressBarAvatar);
        eventCount          = ButterKnife.findById(itemView,R.id.eventCount);
        friendCount         = ButterKnife.findById(itemView,R.id.friendCount);
        profileName         = ButterKnife.findById(itemView,R.id.profileName);
        bio                 = ButterKnife.findById(itemView,R.id.bio);
        profileAvatar       = ButterKnife.findById(itemView,R.id.profileAvatar);
        addFriendButton     = ButterKnife.findById(itemView,R.id.addFriendButton);
        editButton          = ButterKnife.findById(itemView,R.id.editButton);
        messageButton       = ButterKnife.findById(itemView,R.id.messageButton);
        customAvatarButton  = ButterKnife.findById(itemView,R.id.customAvatarButton);
        setting             = ButterKnife.findById(itemView,R.id.setting);
        // Distinct from profileAvatar above: this is a CircleImageView, while profileAvatar is a
        // plain ImageView at its own id.
        profileImage        = ButterKnife.findById(itemView,R.id.profileImage);
        userPrivate         = ButterKnife.findById(itemView,R.id.userPrivate);
        // Found last though declared first; order does not matter, since each search starts from
        // itemView.
        friend              = ButterKnife.findById(itemView,R.id.friend);
    }
}
