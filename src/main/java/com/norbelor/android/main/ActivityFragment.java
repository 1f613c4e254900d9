/*
 * onCreate registers activityCallback and a local-broadcast receiver with the host BaseActivity
 * and finds MainActivity's tab strip. onCreateView builds the RecyclerView and requests the list
 * with load(). Each answer replaces the whole list and counts the items whose timestamp is later
 * than the stored last-seen time. That count goes to the Activity tab badge of the parent
 * NotificationFragment. With the new friend requests added, it also goes to the main notifications
 * tab. ActivityAdapter binds rows from the same list and routes their clicks.
 */
package com.norbelor.android.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.model.Activity;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.tools.HolaTime;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.view.TabLayout;
import com.norbelor.sdk.viewholder.row_activity_dump_holder;

import java.util.ArrayList;

/**
 * Activity page of the notifications tab: what others did to the user. Items newer than the
 * "activity" preference count as unread and are shown as badges; the list reloads when
 * MainActivity reports the tab was left.
 */
public class ActivityFragment extends BaseFragment {

    private TabLayout tabLayout;
    private final ArrayList<Object> activities = new ArrayList<>();
    private ActivityAdapter adapter;

    private HolaCallback.HolaCallbackArray activityCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> results) {
            // Answers that arrive after the fragment is detached are ignored, and so are null
            // answers, which leave the current rows as they are.
            if (!isAdded() || results == null) return;
            activities.clear();
            activities.addAll(results);
            adapter.notifyDataSetChanged();

            // e.g. a last-seen value of 1000 and items stamped 900, 1200 and 1500 give unread 2.
            long lastSeen = HolaSharePref.getPrefActivity(getActivity());
            int unread = 0;
            for (Object object : results) {
                if (HolaTime.StringToLong(((Activity) object).getTimestamp()) > lastSeen) unread++;
            }
            // This cast requires the fragment to sit in NotificationFragment's pager.
            NotificationFragment.updateTabBadge(((NotificationFragment) getParentFragment()).tabLayout, NotificationFragment.TAB_ACTIVITY, unread);
            // The main tab sums both sources, e.g. 2 unread activities and 3 new requests give 5.
            MainActivity.updateTabBadge(tabLayout, MainActivity.TAB_NOTI, unread + HolaFriends.with(getActivity()).getNewRequestCount());
        }
    };

    /**
     * Registered under the class's simple name, so a local broadcast with that name triggers a
     * reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).addCallback(activityCallback);
        ((BaseActivity) getActivity()).addLocalBroadcast(ActivityFragment.class.getSimpleName(), receiver);
        // MainActivity's tabs, looked up in the activity's layout.
        tabLayout = ButterKnife.findById(getActivity(), R.id.tabLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_activity, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ActivityAdapter();
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, so returning to the page fetches the list again.
        load();
        return recyclerView;
    }

    private void load() {
        HolaService.with(getActivity()).getNotification(activityCallback);
    }

    /**
     * One row per activity: who did it, what they did and when.
     */
    public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new row_activity_dump_holder(getActivity(), parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            row_activity_dump_holder hold = (row_activity_dump_holder) holder;
            final Activity activity = (Activity) activities.get(position);
            // optString gives an empty string when data has no status_id, and the click handler
            // treats that as a row not about a status.
            final String statusId = activity.getData().optString("status_id");
            hold.displayname.setText(activity.getFrom().getDisplayname());
            // When picasso returns false for the sender's image url, the default drawable is
            // loaded directly.
            if (!ImageTools.picasso(getActivity(), activity.getFrom().getProfile_image_120(), hold.profileImage, R.drawable.man_default))
                ImageTools.picasso(getActivity(), R.drawable.man_default, hold.profileImage);
            // The type string picks the sentence. A comment row puts the comment text into its
            // format string, and an unknown type leaves the text empty.
            switch (activity.getType()) {
                case "like":
                    hold.text.setText(R.string.activity_like);
                    break;
                case "comment":
                    hold.text.setText(getString(R.string.activity_comment, activity.getData().optString("text")));
                    break;
                case "friend_request":
                    hold.text.setText(R.string.activity_friend_request);
                    break;
                case "friend_accept":
                    hold.text.setText(R.string.activity_friend_accept);
                    break;
                case "tag":
                    hold.text.setText(R.string.activity_tag);
                    break;
                default:
                    hold.text.setText("");
            }
            // The relative time comes from the same timestamp string that the unread count uses.
            hold.time.setText(HolaTime.with(getActivity()).getTimeAgo(activity.getTimestamp()));
            // A row about a status opens it; any other row opens the profile of who did it.
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusId.isEmpty()) {
                        ProfileActivity.start(getActivity(), activity.getFrom().get_id());
                    } else {
                        startActivity(new Intent(getActivity(), StatusDetailActivity.class).putExtra(HolaService.ARG_POST_ID, statusId));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it matches what the callback's notifyDataSetChanged
            // reports.
            return activities.size();
        }
    }
}
