/*
 * Shows a sticky-header list with incoming friend requests first and suggested people after them.
 * A load starts from a polling handler once the friends store is ready, from pull-to-refresh, or
 * from any push broadcast. It follows one chain: getAllFriendFromServer, getFriendCallback,
 * getAllFriendFromCore, getSuggestFriend and getSuggestFriendCallback. The adapter reads arrayList
 * and the parallel sectionHeader list by the same position. Two flags keep a second load of either
 * kind from starting while one is pending.
 */
package com.norbelor.android.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fivehundredpx.android.blur.BlurringView;
import com.norbelor.android.FacebookFriendsActivity;
import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.findfriend.FindFriendActivity;
import com.norbelor.sdk.HolaCallback.HolaCallbackBoolean;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.view.TabLayout;
import com.norbelor.sdk.viewholder.row_friend_request_header_holder;
import com.norbelor.sdk.viewholder.row_search_friend_footer_holder;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import me.unit24.parallaxrecyclerview.RefreshLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

//
//  FriendRequestFragment
//  Hola
//

public class FriendRequestFragment extends BaseFragment {

    /**
     * Both tab layouts live in the activity's layout and receive the request-count badges in the
     * suggestion callback.
     */
    private TabLayout tabLayout,tabLayoutNoti;
    private int AppColor;

    private RequestAdapter adapter;
    /**
     * This is the same list object given to the adapter, so clearing or appending to it changes
     * the adapter's contents once notifyDataSetChanged runs.
     */
    private ArrayList<User> arrayList;
    /**
     * Holds one section label per list position, and getHeaderView, getHeaderId and
     * getItemViewType look it up by the item's position.
     */
    private ArrayList<String> sectionHeader;

    private StickyListHeadersListView listView;

    /**
     * The footer row acts as a loading indicator. It is shown when a friend load starts and hidden
     * when suggestions arrive.
     */
    private row_search_friend_footer_holder row_search_friend_footer;
    private row_friend_request_header_holder row_friend_request_header;

    /**
     * These two fields are filled by ButterKnife.inject in onCreateView and are null before that
     * call.
     */
    @InjectView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @InjectView(R.id.blurringView)
    BlurringView blurringView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any broadcast matching this push action triggers a full reload. The registration is
        // paired with the unregister call in onDestroy on the same activity.
        getActivity().registerReceiver(pushReceiver, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
        // These lookups search the activity's view hierarchy, so they only find the tabs if the
        // activity has already set its content.
        tabLayout = ButterKnife.findById(getActivity(), R.id.tabLayout);
        tabLayoutNoti = ButterKnife.findById(getActivity(), R.id.tabLayoutNoti);
        AppColor = getResources().getColor(R.color.AppColor);
        ((BaseActivity) getActivity()).addCallback(getFriendCallback);
        ((BaseActivity) getActivity()).addCallback(getSuggestFriendCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(pushReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_friend_request, container, false);
        // Injection must run before refreshLayout and blurringView are used further down this
        // method.
        ButterKnife.inject(this, rootView);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listView);
        row_friend_request_header = new row_friend_request_header_holder(getActivity(),null);
        row_search_friend_footer = new row_search_friend_footer_holder(getActivity(),null);

        sectionHeader = new ArrayList<>();
        arrayList = new ArrayList<>();

        adapter = new RequestAdapter(getActivity(), arrayList);

        // The header and footer are added before setAdapter and marked not selectable. The header
        // takes list position 0, so every item position is shifted by one.
        listView.addHeaderView(row_friend_request_header.itemView, null, false);
        listView.addFooterView(row_search_friend_footer.itemView, null, false);
        listView.setAdapter(adapter);

        // The runnable runs at once. If the friends store is not ready yet, it posts itself again
        // after 5000 ms and keeps doing so until a load starts.
        try {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (HolaFriends.with(getActivity()).isReady()) {
                        if(getActivity()!=null){
                            getAllFriendFromServer();
                        }
                    } else {
                        handler.postDelayed(this, 5000);
                    }
                }
            };
            handler.post(runnable);
        }catch (Exception ex){

        }

        if (HolaService.with(getActivity()).user.getFacebook_access_token() != null && !TextUtils.isEmpty(HolaService.with(getActivity()).user.getFacebook_access_token())) {
            row_friend_request_header.inviteLayout.setVisibility(View.GONE);
        } else {
            row_friend_request_header.inviteLayout.setVisibility(View.GONE);
        }

        row_friend_request_header.findFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FindFriendActivity.class));
            }
        });

        row_friend_request_header.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FacebookFriendsActivity.class));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position minus one maps past the header to the index in arrayList.
                // Placeholder rows carry id "0" and open no profile.
                if(!arrayList.get(position-1).get_id().equals("0")){
                    ProfileActivity.start(getActivity(), arrayList.get(position-1).get_id());
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The blurring view redraws on every scroll so its blur follows the list content
                // underneath it.
                blurringView.invalidate();
            }
        });

        refreshLayout.changeColor(AppColor);
        refreshLayout.setOnPullListener(new RefreshLayout.OnPullListener() {
            @Override
            public void onPull(int dy) {
                blurringView.invalidate();
            }
        });
        // A pull is allowed only when the default check finds the content can be pulled down.
        // Starting a refresh reloads the data, and refreshComplete is called at the end of the
        // suggestion callback.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getAllFriendFromServer();
            }
        });

        // The blurring view draws a blurred copy of the list, which is why scroll and pull events
        // invalidate it.
        blurringView.setBlurredView(listView);

        return rootView;
    }

    /**
     * Rebuilds the request section from the friends store, adding one FRIEND_REQUESTS label per
     * user so the labels line up with the items. For example, 2 requests give arrayList [u1, u2]
     * and sectionHeader [FR, FR]. The method then starts the suggestion load, which appends after
     * these entries.
     */
    private void getAllFriendFromCore() {
        arrayList.clear();
        sectionHeader.clear();
        for (User user : HolaFriends.with(getActivity()).getRequestFriend()) {
            arrayList.add(user);
            sectionHeader.add(FRIEND_REQUESTS);
        }

        // With no requests, a single user with id "0" is added so the section still shows. That
        // entry is drawn as the "No Results" row.
        if (arrayList.isEmpty()) {
            sectionHeader.add(FRIEND_REQUESTS);
            User dummy = new User();
            dummy.set_id("0");
            arrayList.add(dummy);
        }

        adapter.notifyDataSetChanged();
        getSuggestFriend();
    }

    /**
     * The receiver ignores the intent contents and reloads. If a load is already running,
     * getAllFriendFromServer does nothing.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAllFriendFromServer();
        }
    };

    /**
     * These strings serve as both the displayed section titles and the keys that getItemViewType
     * compares. Their first characters become the header ids.
     */
    String FRIEND_REQUESTS = "Friend Requests";
    String SUGGESTIONS = "People you may know";
    /**
     * Each flag is set when a request goes out and cleared in its callback, which stops
     * overlapping loads of the same kind.
     */
    private boolean isLoadingFriend = false,isLoadingSuggest = false;

    /**
     * The footer indicator is shown before the request is sent. A call made while a friend load is
     * pending is dropped.
     */
    private void getAllFriendFromServer() {
        if(!isLoadingFriend){
            row_search_friend_footer.itemView.setVisibility(View.VISIBLE);
            isLoadingFriend = true;
            HolaFriends.with(getActivity()).loadAllFriends(true, getFriendCallback);
        }
    }

    /**
     * The callback does nothing once the fragment is detached, because getAllFriendFromCore needs
     * the activity and the adapter. The success value is not checked, so the list is rebuilt from
     * the store either way.
     */
    private HolaCallbackBoolean getFriendCallback = new HolaCallbackBoolean() {
        @Override
        public void callback(boolean success) {
            if(isAdded()){
                isLoadingFriend = false;
                getAllFriendFromCore();
            }
        }
    };

    /**
     * Suggestions are requested only after the request section is rebuilt, so their rows always
     * come after the request rows.
     */
    private void getSuggestFriend(){
        if(!isLoadingSuggest){
            isLoadingSuggest = true;
            HolaFriends.with(getActivity()).loadSuggestFriend(getSuggestFriendCallback);
        }
    }

    /**
     * Appends the suggestion section without clearing anything, then updates the badges and ends
     * every loading indicator and the pull refresh.
     */
    private HolaCallbackBoolean getSuggestFriendCallback = new HolaCallbackBoolean() {
        @Override
        public void callback(boolean success) {
            if(isAdded()){
                if (HolaFriends.with(getActivity()).getSuggestFriend().isEmpty()) {

                    // With no suggestions, a placeholder with id "0" is added so that
                    // getItemViewType draws a "No Results" row for this section.
                    sectionHeader.add(SUGGESTIONS);
                    User dummy = new User();
                    dummy.set_id("0");
                    arrayList.add(dummy);
                } else {
                    for (User user : HolaFriends.with(getActivity()).getSuggestFriend()) {
                        sectionHeader.add(SUGGESTIONS);
                        // Suggestions that are the current user, or that already have a pending
                        // request in either direction, are not added as items.
                        if(!user.get_id().equals(HolaService.with(getActivity()).user_id) && !HolaFriends.with(getActivity()).isRequestFriend(user.get_id()) && !HolaFriends.with(getActivity()).isAddFriend(user.get_id())) {
                            arrayList.add(user);
                        }
                    }
                }
                NotificationFragment.updateTabBadge(tabLayoutNoti, NotificationFragment.TAB_REQUESTS, HolaFriends.with(getActivity()).getNewRequestCount());
                // Only lights the dot: ActivityFragment sets it from its unread count plus this one.
                if (HolaFriends.with(getActivity()).getNewRequestCount() > 0) {
                    MainActivity.updateTabBadge(tabLayout, MainActivity.TAB_NOTI, HolaFriends.with(getActivity()).getNewRequestCount());
                }

                // The footer indicator, the suggestion flag and the pull refresh are all ended
                // here, after both loads have finished.
                row_search_friend_footer.itemView.setVisibility(View.GONE);
                isLoadingSuggest = false;
                refreshLayout.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * ArrayAdapter over arrayList that also supplies sticky section headers from sectionHeader.
     */
    public class RequestAdapter extends ArrayAdapter<User> implements StickyListHeadersAdapter {
        private Context context;
        private int White,AppColor;

        /**
         * ArrayAdapter keeps the given list as its backing store, so getItem(position) reads
         * arrayList directly.
         */
        public RequestAdapter(Context context, ArrayList<User> values) {
            super(context, R.layout.row_friend_list, values);
            this.context = context;

            // The colors are read through the enclosing fragment's resources. Approve and add
            // buttons switch between these two colors.
            White = getResources().getColor(R.color.White);
            AppColor = getResources().getColor(R.color.AppColor);
        }

        /**
         * The header view is inflated once and reused through its tag. Only its text changes, read
         * from the label stored for this position.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final ViewHolderHeader holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_friend_request_section_header, parent, false);
                holder = new ViewHolderHeader(convertView);
                convertView.setTag(holder);
            } else holder = (ViewHolderHeader) convertView.getTag();

            holder.sectionText.setText(sectionHeader.get(position));
            return convertView;
        }

        /**
         * Rows with equal ids share a header. "Friend Requests" gives 'F' (70) and "People you may
         * know" gives 'P' (80), so the two sections get two headers.
         */
        @Override
        public long getHeaderId(int i) {
            return sectionHeader.get(i).charAt(0);
        }

        /**
         * Two view types make the list recycle request rows and placeholder rows separately.
         * getView depends on this when it casts the tag of convertView.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * A request-section row is type 1 when the first item is the placeholder. Any other row is
         * type 1 when the last item is the placeholder. For example, with no requests,
         * arrayList[0] has id "0", so position 0 is drawn as "No Results".
         */
        @Override
        public int getItemViewType(int position) {
            if(sectionHeader.get(position).equals(FRIEND_REQUESTS)){
                return arrayList.get(0).get_id().equals("0")?1:0;
            }else{
                return arrayList.get(arrayList.size()-1).get_id().equals("0")?1:0;
            }
        }

        /**
         * Type 0 draws a person row whose buttons depend on the friendship state. Type 1 draws the
         * "No Results" row.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    final ViewHolderType1 holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.row_friend_list, parent, false);
                        holder = new ViewHolderType1(convertView);
                        convertView.setTag(holder);
                    } else holder = (ViewHolderType1) convertView.getTag();

                    final User user = getItem(position);

                    // The name is only set when a username is present. Otherwise the text is
                    // cleared so a recycled row does not show the previous user's name.
                    if (user.getUsername() != null) {
                        holder.displayname.setText(user.getDisplayname());
                    } else {
                        holder.displayname.setText("");
                    }

                    // ImageTools.picasso reports whether it accepted the URL. When it did not, the
                    // default drawable is loaded instead.
                    if(!ImageTools.picasso(context, user.getProfile_image_120(), holder.profileImage, R.drawable.man_default)){
                        ImageTools.picasso(context, R.drawable.man_default , holder.profileImage);
                    }

                    // Every branch below sets all five controls, because a recycled row can still
                    // carry the visibility from another user's state. Shop accounts get no action
                    // controls.
                    if(user.getRole().equals("shop")){
                        holder.approveButton.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.addFriendButton.setVisibility(View.GONE);
                        holder.requested.setVisibility(View.GONE);
                        holder.avatarImage.setVisibility(View.GONE);
                    }else{
                        if (HolaFriends.with(context).isFriends(user.get_id())) {
                            holder.approveButton.setVisibility(View.GONE);
                            holder.cancelButton.setVisibility(View.GONE);
                            holder.addFriendButton.setVisibility(View.GONE);
                            holder.requested.setVisibility(View.GONE);
                            holder.avatarImage.setVisibility(View.VISIBLE);
                            if(ImageTools.picasso(context, user.getAvatar_image_map(), holder.avatarImage)){
                                holder.avatarImage.setVisibility(View.VISIBLE);
                            }else{
                                // INVISIBLE keeps the avatar's space in the layout when no avatar
                                // map image can be loaded.
                                holder.avatarImage.setVisibility(View.INVISIBLE);
                            }
                        } else if (HolaFriends.with(context).isRequestFriend(user.get_id())) {
                            holder.approveButton.setVisibility(View.VISIBLE);
                            holder.cancelButton.setVisibility(View.VISIBLE);
                            holder.addFriendButton.setVisibility(View.GONE);
                            holder.requested.setVisibility(View.GONE);
                            holder.avatarImage.setVisibility(View.GONE);

                            // The listeners are set again on each bind so that they capture this
                            // position's user and holder and replace those of the previous user of
                            // the row.
                            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HolaFriends.with(context).unFriend(user.get_id(), new HolaCallbackBoolean() {
                                        @Override
                                        public void callback(boolean success) {
                                            // The callback may run off the main thread, so view
                                            // changes are posted to the UI thread through the
                                            // adapter's activity, which stays set after the
                                            // fragment is detached.
                                            if (success) ((BaseActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.cancelButton.setVisibility(View.GONE);
                                                    holder.approveButton.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                                }
                            });

                            // The approve button's text, color and background are reset because a
                            // recycled row may still show the "friends" styling from an earlier
                            // approval.
                            holder.approveButton.setText(R.string.approve);
                            holder.approveButton.setTextColor(AppColor);
                            holder.approveButton.setBackgroundResource(R.drawable.add_friend_button);
                            holder.approveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The light background is shown at once as pending feedback
                                    // while the add request runs.
                                    holder.approveButton.setBackgroundResource(R.drawable.add_friend_button_light);
                                    HolaFriends.with(context).addFriend(user, new HolaCallbackBoolean() {
                                        @Override
                                        public void callback(boolean success) {
                                            if (success) ((BaseActivity) context).runOnUiThread(new Runnable() {
                                                // These updates run only on success.
                                                @Override
                                                public void run() {
                                                    holder.cancelButton.setVisibility(View.GONE);
                                                    holder.approveButton.setText(R.string.friends);
                                                    holder.approveButton.setTextColor(White);
                                                    holder.approveButton.setBackgroundResource(R.drawable.add_friend_button_dark);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }else if(HolaFriends.with(context).isAddFriend(user.get_id())){
                            holder.approveButton.setVisibility(View.GONE);
                            holder.cancelButton.setVisibility(View.GONE);
                            holder.addFriendButton.setVisibility(View.GONE);
                            holder.avatarImage.setVisibility(View.GONE);
                            holder.requested.setVisibility(View.VISIBLE);
                        } else {
                            holder.approveButton.setVisibility(View.GONE);
                            holder.cancelButton.setVisibility(View.GONE);
                            holder.addFriendButton.setVisibility(View.VISIBLE);
                            holder.requested.setVisibility(View.GONE);
                            holder.avatarImage.setVisibility(View.GONE);

                            holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.addFriendButton.setBackgroundResource(R.drawable.add_friend_button_light);
                                    HolaFriends.with(context).addFriend(user, new HolaCallbackBoolean() {
                                        @Override
                                        public void callback(boolean success) {
                                            if (success) ((BaseActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.addFriendButton.setVisibility(View.GONE);
                                                    holder.requested.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    }

                    break;
                // A placeholder row with id "0" reuses the search footer layout to show "No
                // Results".
                case 1:
                    final ViewHolderType2 holder2;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.row_search_friend_footer, parent, false);
                        holder2 = new ViewHolderType2(convertView);
                        convertView.setTag(holder2);
                    } else holder2 = (ViewHolderType2) convertView.getTag();

                    holder2.searchCount.setVisibility(View.VISIBLE);
                    holder2.searchCount.setText("No Results");

                    break;
            }
            return convertView;
        }


        /**
         * Each holder binds its annotated fields from the row view in its constructor and is kept
         * as the row's tag for reuse.
         */
        class ViewHolderHeader {
            @InjectView(R.id.sectionText)        TextView sectionText;

            public ViewHolderHeader(View view) {
                ButterKnife.inject(this, view);
            }
        }

        class ViewHolderType1 {
            @InjectView(R.id.profileImage)       CircleImageView profileImage;
            @InjectView(R.id.displayname)        TextView displayname;
            @InjectView(R.id.mutualFriend)       TextView mutualFriend;
            @InjectView(R.id.addFriendButton)    Button addFriendButton;
            @InjectView(R.id.requested)          Button requested;
            @InjectView(R.id.cancelButton)       Button cancelButton;
            @InjectView(R.id.approveButton)      Button approveButton;
            @InjectView(R.id.avatarImage)        ImageView avatarImage;

            public ViewHolderType1(View view) {
                ButterKnife.inject(this, view);
            }
        }


        class ViewHolderType2 {
            @InjectView(R.id.searchCount)        TextView searchCount;

            public ViewHolderType2(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
