/*
 * Lists the user's Facebook friends, split into those with an account in the app and those
 * without, and lets the user send, approve or cancel friend requests from a row. onCreate binds
 * the views, wraps a static list in FriendsAdapter and asks HolaService for the friends. The
 * LoadFacebookFriend callback refills that same list and refreshes the adapter. Each row's buttons
 * are chosen from HolaFriends lookups at bind time, and a click calls HolaFriends and updates the
 * row from its callback.
 */
package com.norbelor.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.FacebookFriend;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.FacebookActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FacebookFriendsActivity extends FacebookActivity{
	
	@InjectView(R.id.listView)
	ListView listView;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	
	/**
	 * Static, so loaded friends outlive the activity; the adapter wraps this exact list, so the
	 * callback changes it in place rather than replacing it.
	 */
	private static ArrayList<Object> facebookFriends;
	private FriendsAdapter adapter;
	private LoadFacebookFriend loadFacebookFriend = new LoadFacebookFriend();
	
	/**
	 * Receives item clicks through the injector but does nothing, so every action happens through
	 * the buttons inside a row.
	 */
	@OnItemClick(R.id.listView)
	void onItemClick(int position) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadFacebookFriend = null;
	}
	

	@Override
	protected boolean slideTransition() {
		return true;
	}
	
	@Override
	public HolaCallback.HolaCallbackBooleanWithSession getHolaLogin() {
		return null;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_friends);
		ButterKnife.inject(this);
		
		loadFacebookFriend = new LoadFacebookFriend();
		
		listView = (ListView) findViewById(R.id.listView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// On the first open the list is new and empty, and the spinner stays until results arrive.
		// Later opens reuse the cached friends, so the spinner is hidden and the old rows show
		// while the reload runs.
		if (facebookFriends == null) {
			facebookFriends = new ArrayList<>();
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
		adapter = new FriendsAdapter(this, facebookFriends);
		listView.setAdapter(adapter);
		
		
		loadFacebookFriend();
	}

	public void loadFacebookFriend() {
		HolaService.with(FacebookFriendsActivity.this).getFacebookFriend(loadFacebookFriend);
	}

	
	//CallBack
	public class LoadFacebookFriend implements HolaCallback.HolaCallbackArray {
		public void callback(ArrayList<Object> results) {
			// A null result keeps the current rows and leaves the progress bar as it was, so a
			// failed first load keeps the spinner showing.
			if (results != null) {
				facebookFriends.clear();
				facebookFriends.addAll(results);
				adapter.notifyDataSetChanged();
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}



	public class FriendsAdapter extends ArrayAdapter<Object> {
		private Context context;

		public FriendsAdapter(Context context, ArrayList<Object> values) {
			// ArrayAdapter keeps the given list, which is why refilling facebookFriends and
			// calling notifyDataSetChanged updates the rows. The layout id passed here is not used
			// for rows, since getView inflates its own.
			super(context, R.layout.row_invite_facebook_friend, values);
			this.context = context;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType returns, 0 and 1. ListView can then keep a
			// separate recycle pool per type, so a convertView always has the layout and holder of
			// the requested type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			FacebookFriend friend = (FacebookFriend) getItem(position);
			// For example, a friend whose user id is null or empty gets type 1 and the invite row,
			// and any non-empty id gives type 0. getUser() must not return null here.
			return (!TextUtils.isEmpty(friend.getUser().get_id())) ? 0 : 1;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so positions, not ids, identify rows.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			switch (getItemViewType(position)) {
			case 0:
				final ViewHolderType1 holder1;
				// A fresh row gets a holder bound to its views and stored as its tag; a recycled
				// row of this type already carries one.
				if (vi == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					vi = inflater.inflate(R.layout.row_friend_list, parent, false);
					holder1 = new ViewHolderType1(vi);
					vi.setTag(holder1);
				} else {
					holder1 = (ViewHolderType1) vi.getTag();
				}
				
				final FacebookFriend friend1 = (FacebookFriend) getItem(position);
				final User user = friend1.getUser();
				// Blanks the name when there is no username, so a recycled row never keeps the
				// previous friend's name.
				if (user.getUsername() != null) {
					holder1.displayname.setText(user.getDisplayname());
				} else {
					holder1.displayname.setText("");
				}
				if (!ImageTools.picasso(context, user.getProfile_image_120(), holder1.profileImage, R.drawable.man_default)) {
					ImageTools.picasso(context, R.drawable.man_default, holder1.profileImage);
				}
				
				// Friendship state is checked in order: friend, incoming request, request already
				// sent, none. Each branch sets the visibility of every action view, because a
				// recycled row keeps whatever the last branch left.
				if (HolaFriends.with(context).isFriends(user.get_id())) {
					holder1.approveButton.setVisibility(View.GONE);
					holder1.cancelButton.setVisibility(View.GONE);
					holder1.addFriendButton.setVisibility(View.GONE);
					holder1.requested.setVisibility(View.GONE);
					
					holder1.avatarImage.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE when the avatar can't load, so the view still
					// takes its space in the row.
					if (ImageTools.picasso(context, user.getAvatar_image_map(), holder1.avatarImage))
						holder1.avatarImage.setVisibility(View.VISIBLE);
					else
						holder1.avatarImage.setVisibility(View.INVISIBLE);
				}
				else if (HolaFriends.with(context).isRequestFriend(user.get_id())) {
					holder1.approveButton.setVisibility(View.VISIBLE);
					holder1.cancelButton.setVisibility(View.VISIBLE);
					holder1.addFriendButton.setVisibility(View.GONE);
					holder1.requested.setVisibility(View.GONE);
					
					holder1.avatarImage.setVisibility(View.GONE);
					
					// Listeners are set again on every bind so they capture this row's user. A
					// failed unFriend leaves both buttons showing.
					holder1.cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HolaFriends.with(context).unFriend(user.get_id(), new HolaCallback.HolaCallbackBoolean() {
								
								@Override
								public void callback(boolean result) {
									// View changes inside SDK callbacks are posted with
									// runOnUiThread, and only for a request that went through.
									if (result) runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											holder1.cancelButton.setVisibility(View.GONE);
											holder1.approveButton.setVisibility(View.GONE);
										}
									});
								}
							});
						}
					});
					
					// Approve's look is reset at bind time, because a recycled row may still carry
					// the friends styling set after an earlier approval.
					holder1.approveButton.setText(getResources().getString(R.string.approve));
					holder1.approveButton.setTextColor(getResources().getColor(R.color.AppColor));
					holder1.approveButton.setBackgroundResource(R.drawable.add_friend_button);
					holder1.approveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The lighter background shows while the call runs. On failure it
							// stays light and the button keeps its approve text.
							holder1.approveButton.setBackgroundResource(R.drawable.add_friend_button_light);
							HolaFriends.with(context).addFriend(user, new HolaCallback.HolaCallbackBoolean() {
								
								@Override
								public void callback(boolean result) {
									if (result) runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											holder1.cancelButton.setVisibility(View.GONE);
											holder1.approveButton.setText(getResources().getString(R.string.friends));
											holder1.approveButton.setTextColor(getResources().getColor(R.color.White));
											holder1.approveButton.setBackgroundResource(R.drawable.add_friend_button_dark);
										}
									});

								}
							});
							
						}
					});
				}
				else if (HolaFriends.with(context).isAddFriend(user.get_id())) {
					holder1.approveButton.setVisibility(View.GONE);
					holder1.cancelButton.setVisibility(View.GONE);
					holder1.addFriendButton.setVisibility(View.GONE);
					holder1.avatarImage.setVisibility(View.GONE);
					
					holder1.requested.setVisibility(View.VISIBLE);
					
				}
				else {
					holder1.approveButton.setVisibility(View.GONE);
					holder1.cancelButton.setVisibility(View.GONE);
					holder1.addFriendButton.setVisibility(View.VISIBLE);
					holder1.requested.setVisibility(View.GONE);
					
					holder1.avatarImage.setVisibility(View.GONE);
					
					holder1.addFriendButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// On success the add button gives way to the requested label, the same
							// look the isAddFriend branch gives on the next bind.
							holder1.addFriendButton.setBackgroundResource(R.drawable.add_friend_button_light);
							HolaFriends.with(context).addFriend(user, new HolaCallback.HolaCallbackBoolean() {
								
								@Override
								public void callback(boolean result) {
									if (result) runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											holder1.addFriendButton.setVisibility(View.GONE);
											holder1.requested.setVisibility(View.VISIBLE);
										}
									});
								}
							});
						}
					});
				}
				break;
			case 1:
				if (vi == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					vi = inflater.inflate(R.layout.row_invite_facebook_friend, parent, false);
					ViewHolderType2 holder = new ViewHolderType2(vi);
					vi.setTag(holder);
				}
				
				ViewHolderType2 holder2 = (ViewHolderType2) vi.getTag();
				FacebookFriend friend = (FacebookFriend) getItem(position);
				ImageTools.picasso(context, HolaService.getFacebookImageFromId(friend.getFacebook_id()), holder2.profileImage, R.drawable.man_default);
				holder2.displayname.setText(friend.getFacebook_name());
				break;

			}
			
			return vi;
		}

		// Facebook friend doesn't have a holaMe account
		class ViewHolderType2 {

			@InjectView(R.id.profileImage) CircleImageView profileImage;
			@InjectView(R.id.displayname) TextView displayname;

			public ViewHolderType2(View view) {
				ButterKnife.inject(this, view);
			}
		}

		// Facebook friend does have a holaMe account
		class ViewHolderType1 {

			@InjectView(R.id.profileImage) CircleImageView profileImage;
			@InjectView(R.id.displayname) TextView displayname;
			@InjectView(R.id.mutualFriend) TextView mutualFriend;
			@InjectView(R.id.addFriendButton) Button addFriendButton;
			@InjectView(R.id.requested) Button requested;
			@InjectView(R.id.cancelButton) Button cancelButton;
			@InjectView(R.id.approveButton) Button approveButton;
			@InjectView(R.id.avatarImage) ImageView avatarImage;

			public ViewHolderType1(View view) {
				// Binding happens in the constructor, so the holder is complete before getView
				// tags it onto the row.
				ButterKnife.inject(this, view);
			}
		}

	}

}
