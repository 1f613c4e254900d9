/*
 * Renders a list of users as rows with a picture, a name and friendship controls, using
 * HolaFriends for both status and actions. getView reuses a ViewHolder kept in the row tag. It
 * picks which image to load and which buttons to show from the user's role and friendship status.
 * It also wires the approve, cancel and add-friend buttons to HolaFriends calls, whose callbacks
 * update the row on the UI thread. getFilter lazily creates one ContactFilter over the same list
 * that the ArrayAdapter superclass holds.
 */
package com.norbelor.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.camera.ImageTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendListAdapter extends ArrayAdapter<User> implements Filterable
{

	/**
	 * When true, every row loads the profile_image_120 picture. When false, only friends do, and
	 * everyone else shows the map avatar.
	 */
	private boolean forceProfileImage = false;
	private ArrayList<User> userArrayList;
	private Activity activity;
	private Filter filter;
	/**
	 * Resolved once here; used as the approve button's text color.
	 */
	private int AppColor;

	public FriendListAdapter (final Activity activity, final ArrayList<User> usersArrayList) {
        this (activity, usersArrayList, false);
	}
	public FriendListAdapter (final Activity activity, final ArrayList<User> userArrayList, boolean force_profile_image)
	{
		super (activity, R.layout.row_friend_list, userArrayList);
		this.activity = activity;  
		// The same list is passed to super, so adapter edits and the filter's starting snapshot
		// come from one list.
		this.userArrayList = userArrayList;
		this.forceProfileImage = force_profile_image;
		this.AppColor = activity.getResources().getColor(R.color.AppColor);
	}

	class ViewHolder 
	{
		@InjectView(R.id.profileImage) CircleImageView profileImage;
		@InjectView(R.id.displayname) TextView displayname;
		@InjectView(R.id.mutualFriend) TextView mutualFriend;
		@InjectView(R.id.addFriendButton) Button addFriendButton;
		@InjectView(R.id.requested) Button requested;
		@InjectView(R.id.cancelButton) Button cancelButton;
		@InjectView(R.id.approveButton) Button approveButton;
		@InjectView(R.id.avatarImage) ImageView avatarImage;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	@Override  
	public View getView (int position, View itemView, ViewGroup parent) 
	{ 
		ViewHolder viewHolder = null; 
		// A null itemView means no recycled row, so one is inflated and tagged with a new holder.
		// Otherwise the holder from an earlier inflate is reused, and every view state below must
		// be set again on each call.
		if (itemView == null) {
			itemView = LayoutInflater.from(activity)
			.inflate(R.layout.row_friend_list, parent, false);
			viewHolder = new ViewHolder(itemView);
			itemView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		final User user = getItem(position);
		// Final alias so the anonymous listeners below can reach this row's holder.
		final ViewHolder viewHolder_accept = viewHolder;
		// The name shown depends on username being set; a user without a username gets a blank
		// line even if a display name exists.
		if (user.getUsername () != null){
			viewHolder.displayname.setText(user.getDisplayname());
		} else {
			viewHolder.displayname.setText("");
		}


		// If ImageTools returns false for the URL, the default drawable is loaded into the view
		// directly instead.
		if (forceProfileImage) {
            if (!ImageTools.picasso(activity, user.getProfile_image_120(), viewHolder.profileImage, R.drawable.man_default)) {
                ImageTools.picasso(activity, R.drawable.man_default, viewHolder.profileImage);
            }
        } else if (HolaFriends.with(activity).isFriends(user.get_id())) {
			if (!ImageTools.picasso(activity, user.getProfile_image_120(), viewHolder.profileImage, R.drawable.man_default)) {
				ImageTools.picasso(activity, R.drawable.man_default, viewHolder.profileImage);
			}
		} else {
			if (!ImageTools.picasso(activity, user.getAvatar_image_map(), viewHolder.profileImage, R.drawable.man_default)) {
				ImageTools.picasso(activity, R.drawable.man_default, viewHolder.profileImage);
			}
		}

        // The first matching case wins, in this order: shop role, friend, incoming request,
        // request already sent, anyone else. Each branch sets all four buttons and the avatar,
        // because a recycled row carries over the visibility from its previous user.
        if (user.getRole().equals("shop")) {
            viewHolder.approveButton.setVisibility(View.GONE);
            viewHolder.cancelButton.setVisibility(View.GONE);
            viewHolder.addFriendButton.setVisibility(View.GONE);
            viewHolder.requested.setVisibility(View.GONE);

            viewHolder.avatarImage.setVisibility(View.GONE);
        } else if (HolaFriends.with(activity).isFriends(user.get_id())) {
			viewHolder.approveButton.setVisibility(View.GONE);
			viewHolder.cancelButton.setVisibility(View.GONE);
			viewHolder.addFriendButton.setVisibility(View.GONE);
			viewHolder.requested.setVisibility(View.GONE);

			viewHolder.avatarImage.setVisibility(View.VISIBLE);
            // Friends show the map avatar beside the profile picture only when ImageTools reports
            // it could load one.
            if (ImageTools.picasso(activity, user.getAvatar_image_map(), viewHolder.avatarImage)) {
                viewHolder.avatarImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.avatarImage.setVisibility(View.GONE);
            }
        } else if (HolaFriends.with(activity).isRequestFriend(user.get_id())) {
            viewHolder.approveButton.setVisibility(View.VISIBLE);
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
            viewHolder.addFriendButton.setVisibility(View.GONE);
            viewHolder.requested.setVisibility(View.GONE);
            
            viewHolder.avatarImage.setVisibility(View.GONE);

            // Declining calls unFriend. The boolean result is not checked, so both buttons hide
            // whatever it reports, and the view change is posted to the UI thread.
            viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HolaFriends.with(activity).unFriend(user.get_id(), new HolaCallback.HolaCallbackBoolean() {

                        @Override
                        public void callback(boolean bol) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder_accept.cancelButton.setVisibility(View.GONE);
                                    viewHolder_accept.approveButton.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            });

            // Text, color and background are reset here because a recycled row may still show the
            // Friends styling from an earlier approval.
            viewHolder.approveButton.setText(R.string.approve);
            viewHolder.approveButton.setTextColor(AppColor);
            viewHolder.approveButton.setBackgroundResource(R.drawable.add_friend_button);
            viewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The light background gives immediate feedback while addFriend is pending.
                    // The callback then turns the button into the dark Friends state and hides
                    // cancel.
                    viewHolder_accept.approveButton.setBackgroundResource(R.drawable.add_friend_button_light);
                    HolaFriends.with(activity).addFriend(user, new HolaCallback.HolaCallbackBoolean() {
                        
                        @Override
                        public void callback(boolean bol) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder_accept.cancelButton.setVisibility(View.GONE);
                                    viewHolder_accept.approveButton.setText(R.string.friends);
                                    viewHolder_accept.approveButton.setTextColor(activity.getResources().getColor(R.color.White));
                                    viewHolder_accept.approveButton.setBackgroundResource(R.drawable.add_friend_button_dark);
                                }
                            });
                        }
                    });
                }
            });
        } else if (HolaFriends.with(activity).isAddFriend(user.get_id())) {
			viewHolder.approveButton.setVisibility(View.GONE);
			viewHolder.cancelButton.setVisibility(View.GONE);
			viewHolder.addFriendButton.setVisibility(View.GONE);

			viewHolder.avatarImage.setVisibility(View.GONE);

			// A request already sent shows only the requested label, with no action attached.
			viewHolder.requested.setVisibility(View.VISIBLE);
		} else {
			viewHolder.approveButton.setVisibility(View.GONE);
			viewHolder.cancelButton.setVisibility(View.GONE);
			viewHolder.addFriendButton.setVisibility(View.VISIBLE);
			viewHolder.addFriendButton.setBackgroundResource(R.drawable.add_friend_button);

			viewHolder.requested.setVisibility(View.GONE);

			viewHolder.avatarImage.setVisibility(View.GONE);
			viewHolder.addFriendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same pending feedback as approve. On callback the add button is swapped for
					// the requested label, matching what the isAddFriend branch shows on later
					// redraws.
					viewHolder_accept.addFriendButton.setBackgroundResource(R.drawable.add_friend_button_light);
					HolaFriends.with(activity).addFriend(user, new HolaCallback.HolaCallbackBoolean() {
						
						@Override
						public void callback(boolean bol) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									viewHolder_accept.addFriendButton.setVisibility(View.GONE);
									viewHolder_accept.requested.setVisibility(View.VISIBLE);
								}
							});
						}
					});
				}
			});
		}
		return itemView;  
	}

	@Override
    public Filter getFilter() {
        // Created on first use and reused afterwards, so its snapshot is the list content at the
        // first call.
        if (filter == null) {
            filter = new ContactFilter(userArrayList, this);
        }
        return filter;
    }
}
