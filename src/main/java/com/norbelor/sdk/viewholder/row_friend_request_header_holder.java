/*
 * Inflates the friend-request header row and keeps its invite container and two buttons, so an
 * adapter can attach click handlers once per holder.
 */
package com.norbelor.sdk.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norbelor.service.R;

public class row_friend_request_header_holder extends RecyclerView.ViewHolder {
    public LinearLayout inviteLayout;
    public Button invite,findFriendButton;

    public row_friend_request_header_holder(Context context, ViewGroup parent) {
        // Inflated unattached; RecyclerView adds the view itself.
        super(LayoutInflater.from(context).inflate(R.layout.row_friend_request_header,parent,false));
        // Field types must match the layout's view types, or construction throws
        // ClassCastException.
        inviteLayout = ButterKnife.findById(itemView,R.id.inviteLayout);
        invite       = ButterKnife.findById(itemView,R.id.invite);
        findFriendButton = ButterKnife.findById(itemView,R.id.findFriendButton);
    }
}
