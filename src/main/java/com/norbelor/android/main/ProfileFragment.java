/*
 * onCreate registers four callbacks and a local-broadcast receiver with the host BaseActivity.
 * onCreateView picks the user id, builds the post adapter with a parallax header, adds a scroll
 * listener whose onLoadMore pages through the user's feed, wires the header buttons and calls
 * reload(). Each user-info answer rebinds the header, decides whether the posts may be seen and
 * resets paging. It then either inserts the private row or asks for page 0, after which feed
 * answers append pages while isPrivate stays false. onResume redraws the user's own avatar after
 * the worn items change, and onActivityResult copies back changes to a post opened from the list.
 */
package com.norbelor.android.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbelor.android.EditProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.SettingActivity;
import com.norbelor.android.adapter.PostAdapterV2;
import com.norbelor.android.avatar.AvatarActivity;
import com.norbelor.android.findfriend.FindFriendActivity;
import com.norbelor.sdk.HolaAvatar;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.viewholder.row_profile_header_holder;
import com.norbelor.sdk.viewholder.row_user_private_holder;

import java.util.ArrayList;

import me.unit24.parallaxrecyclerview.SimpleParallaxScrollListener;

/**
 * Profile of the host activity's "user_id" extra, or of the signed-in user: a parallax header
 * above the user's posts. A private account seen by a non-friend shows a single private row
 * instead of posts. Reloads on the "ProfileFragment" local broadcast.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * The view type for any item that is not a Status, which here is only the User inserted as the
     * private row.
     */
    private static final int TYPE_PRIVATE = 2;

    /**
     * The page size sent with each feed request.
     */
    private final int perpage = 10;
    /**
     * The number of pages received since the last reset, which is also the page index of the next
     * request; e.g. after pages 0 and 1 arrive it is 2.
     */
    private int currentPage = 0;
    /**
     * Set from the feed answer's noMore flag; once it is true, onLoadMore sends nothing until
     * userInfoCallback resets it.
     */
    private boolean noMorePost = false;
    // No posts are requested until the user info says the account may be seen.
    private boolean isPrivate = true;

    private String user_id;
    private User user;
    private PostAdapterV2 postAdapter;
    private SimpleParallaxScrollListener listener;
    private row_profile_header_holder header;

    private HolaCallback.HolaCallbackObject userInfoCallback = new HolaCallback.HolaCallbackObject() {
        @Override
        public void callback(Object object) {
            if (!isAdded() || object == null) return;
            user = (User) object;
            bindHeader();
            // "YES".equals also copes with a null setting, and a friend sees the posts even on a
            // private account; e.g. the setting YES and no friendship give isPrivate true.
            isPrivate = "YES".equals(user.getPost_private()) && !HolaFriends.with(getActivity()).isFriends(user_id);
            // Paging restarts, so the next feed request asks for page 0.
            currentPage = 0;
            noMorePost = false;
            postAdapter.clear();
            if (isPrivate) {
                // The user object stands for the private row.
                postAdapter.addItem(0, user);
            } else {
                // Goes through the same guards as scrolling, so nothing is sent while an earlier
                // request is still loading.
                listener.onLoadMore();
            }
        }
    };

    private HolaCallback.HolaCallbackArrayNewsfeed loadFeedsCallback = new HolaCallback.HolaCallbackArrayNewsfeed() {
        @Override
        public void callback(ArrayList<Object> results, int page, int noti, boolean noMore) {
            if (!isAdded()) return;
            // Loading stops for null answers too, so a failed request does not block the next
            // onLoadMore.
            postAdapter.stopLoading();
            // Pages that arrive after the account turned private are dropped.
            if (results != null && !isPrivate) {
                currentPage++;
                noMorePost = noMore;
                // An answer for page 0 replaces the list instead of adding to it.
                if (page == 0) {
                    postAdapter.clear();
                }
                postAdapter.addAll(results);
            }
        }
    };

    /**
     * The add button is hidden whatever success reports.
     */
    private HolaCallback.HolaCallbackBoolean addFriendCallback = new HolaCallback.HolaCallbackBoolean() {
        @Override
        public void callback(boolean success) {
            // Comes on the socket thread.
            if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    header.addFriendButton.setVisibility(View.GONE);
                }
            });
        }
    };

    private HolaCallback.HolaCallbackObject avatarForUserCallback = new HolaCallback.HolaCallbackObject() {
        @Override
        public void callback(Object object) {
            // The header shows the new picture and hides the progress.
            if (isAdded()) reload();
        }
    };

    /**
     * Registered under the class's simple name; a broadcast with that name reloads the user info
     * and, through it, the posts.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).addCallback(userInfoCallback);
        ((BaseActivity) getActivity()).addCallback(loadFeedsCallback);
        ((BaseActivity) getActivity()).addCallback(addFriendCallback);
        ((BaseActivity) getActivity()).addCallback(avatarForUserCallback);
        ((BaseActivity) getActivity()).addLocalBroadcast(ProfileFragment.class.getSimpleName(), receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_profile, container, false);

        // Set when another user's profile is opened; without it the signed-in user's id is used.
        user_id = getActivity().getIntent().getStringExtra("user_id");
        if (user_id == null) {
            user_id = HolaService.with(getActivity()).user_id;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Status items keep PostAdapterV2's own view types; any other item gets the private row
        // holder, which has nothing to bind.
        postAdapter = new PostAdapterV2(getActivity(), this, new ArrayList<Object>()) {
            @Override
            public int getContentItemViewType(int position) {
                return getItem(position) instanceof Status ? super.getContentItemViewType(position) : TYPE_PRIVATE;
            }

            @Override
            protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
                return viewType == TYPE_PRIVATE ? new row_user_private_holder(context, parent) : super.onCreateContentItemViewHolder(parent, viewType);
            }

            @Override
            protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (!(holder instanceof row_user_private_holder)) super.onBindContentItemViewHolder(holder, position);
            }
        };
        // The header scrolls with parallax through the listener below, which returns its itemView.
        header = new row_profile_header_holder(getActivity(), recyclerView);
        postAdapter.setParallaxHeader(header);
        recyclerView.setAdapter(postAdapter);

        listener = new SimpleParallaxScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public View getParallaxView() {
                return header.itemView;
            }

            @Override
            public boolean isParallax() {
                return true;
            }

            @Override
            public void onLoadMore() {
                // Sends one request at a time, none after the last page, and none while the posts
                // are hidden.
                if (!postAdapter.isLoading() && !noMorePost && !isPrivate) {
                    postAdapter.startLoading();
                    HolaService.with(getActivity()).getUserFeed(user_id, currentPage, perpage, loadFeedsCallback);
                }
            }
        };
        recyclerView.addOnScrollListener(listener);

        // The buttons depend only on user_id, so they are set before any user info arrives;
        // reload() then fills the header.
        setUpButtons();
        reload();
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the avatar screen: the own avatar is drawn anew when the worn items changed.
        if (user_id.equals(HolaService.with(getActivity()).user_id) && HolaAvatar.with(getActivity()).isEquipChange(false)) {
            // This progress bar is hidden again by bindHeader once reload() answers.
            header.progressBarAvatar.setVisibility(View.VISIBLE);
            HolaService.with(getActivity()).avatarForUser(avatarForUserCallback);
        }
    }

    private void setUpButtons() {
        // The edit, settings and avatar buttons show only on the user's own profile; the message
        // button is hidden on every profile.
        boolean own = user_id.equals(HolaService.with(getActivity()).user_id);
        int ownOnly = own ? View.VISIBLE : View.GONE;
        header.editButton.setVisibility(ownOnly);
        header.setting.setVisibility(ownOnly);
        header.itemView.findViewById(R.id.settingLabel).setVisibility(ownOnly);
        header.customAvatarButton.setVisibility(ownOnly);
        header.messageButton.setVisibility(View.GONE);

        header.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });
        header.setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        header.customAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarActivity.launch(getActivity(), header.profileAvatar);
            }
        });
        header.addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the loaded user object, so it depends on userInfoCallback having already
                // run.
                HolaFriends.with(getActivity()).addFriend(user, addFriendCallback);
            }
        });
        header.friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FindFriendActivity's friend list reads this extra.
                startActivity(new Intent(getActivity(), FindFriendActivity.class).putExtra("user_id", user_id));
            }
        });
    }

    private void bindHeader() {
        header.profileName.setText(user.getDisplayname());
        header.bio.setText(user.getBio());
        header.eventCount.setText(user.getTotal_post());
        header.friendCount.setText(user.getTotal_friend());
        // isFriends counts the signed-in user too, so the own profile has no add button.
        header.addFriendButton.setVisibility(HolaFriends.with(getActivity()).isFriends(user_id)
                || HolaFriends.with(getActivity()).isAddFriend(user_id) ? View.GONE : View.VISIBLE);
        // Only friends and the user themself see the profile image.
        String url = HolaFriends.with(getActivity()).isFriends(user_id) ? user.getProfile_image_120()
                : HolaService.getProfileImageFromId(user_id, false, false);
        // If picasso returns false for the url, the default drawable is loaded directly.
        if (!ImageTools.picasso(getActivity(), url, header.profileImage, R.drawable.man_default)) {
            ImageTools.picasso(getActivity(), R.drawable.man_default, header.profileImage);
        }
        ImageTools.picasso(getActivity(), user.getAvatar_image_full(), header.profileAvatar);
        // Ends the avatar progress that onResume may have started.
        header.progressBarAvatar.setVisibility(View.GONE);
    }

    private void reload() {
        // Every refresh starts from the user info; posts are requested only after it answers.
        HolaService.with(getActivity()).getUserInfoWebService(user_id, userInfoCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is the position of the post opened in StatusDetailActivity.
        if (resultCode == Activity.RESULT_OK && requestCode >= 0 && requestCode < postAdapter.getContentItemCount()) {
            Status result = data.getParcelableExtra("post");
            Status status = (Status) postAdapter.getItem(requestCode);
            // Likes and comments are copied into the listed Status, so its row redraws without a
            // new request.
            status.setLikeString(result.getLikeString());
            status.setComments(result.getComments());
            status.setComments_count(result.getComments_count());
            status.setLikes_count(result.getLikes_count());
            postAdapter.notifyContentItemChanged(requestCode);
            // A nonzero is_delete removes the post after the change notice.
            if (result.getIs_delete() != 0) postAdapter.removeItem(requestCode);
        }
    }
}
