/*
 * Lets the user choose which friends to tag and returns their ids. onCreate checks at once, and
 * then every five seconds, whether the friend store is ready. When it is, setUpTagFriendList sorts
 * the friends by display name, takes the already tagged ids from the "tag_friend" extra and
 * attaches the adapter. A tap toggles an id in tagFriendArrayList, rebuilds the colored summary
 * and redraws the rows, whose toggles read the same list. Search text filters the rows through a
 * ContactFilter, and the save action returns the list under the same extra key.
 */
package com.norbelor.android.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.norbelor.android.R;
import com.norbelor.android.adapter.ContactFilter;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TagFriendActivity extends BaseActivity {

    @InjectView(R.id.findFriendList) ListView findFriendList;
    @InjectView(R.id.tagText) TextView tagText;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.scrollView) ScrollView scrollView;

    /**
     * Friends sorted by display name. The adapter starts with this list, the filter is built over
     * it, and onItemClick reads it by the tapped position.
     */
    private ArrayList<User> userArrayList;
    /**
     * Ids of the tagged friends, not User objects. The list is created in setUpTagFriendList, and
     * onItemClick adds an id only when it is absent.
     */
    private ArrayList<String> tagFriendArrayList;

    /**
     * Stays null until the friend store is ready, which is why onTextChanged checks it.
     */
    private TagFriendAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_friend);
        ButterKnife.inject(this);

        getToolbarTitle().setText(R.string.tag_friends);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Poll until the friend list has been loaded
        final Handler handler = new Handler();
        // post runs the first check right away. Later checks reuse the same runnable through
        // postDelayed, five seconds apart, until the store reports ready.
        handler.post(new Runnable() {
            @Override public void run() {

                // Stops once the screen is gone.
                if (isDestroyed()) return;
                if (HolaFriends.with(TagFriendActivity.this).isReady()) {
                    // INVISIBLE hides the bar but keeps its space in the layout.
                    progressBar.setVisibility(View.INVISIBLE);
                    setUpTagFriendList();
                } else {
                    handler.postDelayed(this, 5000L);
                }
            }
        });
    }

    /**
     * Toggles the tapped friend's id: absent is added, present is removed. For example, with [a]
     * tagged, tapping a leaves [] and then tapping b gives [b].
     */
    @OnItemClick(R.id.findFriendList) void onItemClick(int position) {

        if (!tagFriendArrayList.contains(userArrayList.get(position).get_id())) {
            tagFriendArrayList.add(userArrayList.get(position).get_id());
        } else {
            tagFriendArrayList.remove(userArrayList.get(position).get_id());
        }
        // The summary text and the row toggles are both refreshed from the list just changed.
        updateTagFriend(tagFriendArrayList);
        adapter.notifyDataSetChanged();
    }

    @OnTextChanged(R.id.search) void onTextChanged(CharSequence s) {
        // The adapter is set up once the friends are ready; text typed before that filters nothing.
        if (adapter != null) {
            adapter.getFilter().filter(s.toString());
        }
    }

    @Override protected boolean slideTransition() {
        return true;
    }

    private void setUpTagFriendList() {

        // A new list is made so that sorting does not reorder the store's own collection.
        userArrayList = new ArrayList<User>(HolaFriends.with(this).getAllFriend());
        // The comparison ignores case, so "alice" sorts before "Bob".
        Collections.sort(userArrayList, new Comparator<User>() {
            @Override public int compare(User lhs, User rhs) {
                return lhs.getDisplayname()
                        .compareToIgnoreCase(rhs.getDisplayname());
            }
        });

        tagFriendArrayList = new ArrayList<String>();
        // The ids passed in by the caller start as tagged, so their rows open checked.
        tagFriendArrayList.addAll(getIntent().getStringArrayListExtra("tag_friend"));

        updateTagFriend(tagFriendArrayList);

        findFriendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new TagFriendAdapter(this, userArrayList);
        findFriendList.setAdapter(adapter);
    }

    /**
     * Rebuilds the summary as the tag label followed by each tagged friend's name in the app
     * color, each name followed by ", ". For ids [a, b] this gives the label, then "Ann, Bo, ".
     * Each name is looked up by id in the friend store.
     */
    private void updateTagFriend(ArrayList<String> tagFriendArrayList) {

        if (tagFriendArrayList != null) {

            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    getResources().getString(R.string.tag_semicolon) + " ");
            for (String tag : tagFriendArrayList) {

                User user = HolaFriends.with(TagFriendActivity.this).getFriend(tag);
                SpannableStringBuilder nameSpan = new SpannableStringBuilder(
                        user.getDisplayname());
                // The span covers the whole name, and EXCLUSIVE_EXCLUSIVE keeps the ", " appended
                // after it uncolored.
                nameSpan.setSpan(
                        new ForegroundColorSpan(
                                getResources().getColor(R.color.AppColor)), 0,
                        user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(nameSpan);
                ssb.append(", ");
            }

            tagText.setText(ssb);
            // Scrolls to the end so the most recently added name is in view.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tag_friend, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Uses the same "tag_friend" key that setUpTagFriendList reads, so the caller can pass
            // the result back in the next time it opens this screen.
            case R.id.action_save:
                Intent data = new Intent();
                data.putStringArrayListExtra("tag_friend", tagFriendArrayList);
                setResult(RESULT_OK, data);

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one row per friend. The row's toggle reflects whether that friend's id is in
     * tagFriendArrayList.
     */
    public class TagFriendAdapter extends ArrayAdapter<User> implements Filterable {

        private LayoutInflater inflater;
        private Filter filter;

        public TagFriendAdapter(Context context, ArrayList<User> objects) {
            super(context, R.layout.row_tag_friend, objects);
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Creates one ContactFilter over the sorted friend list and this adapter on first use,
         * then reuses it for every later search.
         */
        @Override public android.widget.Filter getFilter() {

            if (filter == null) {
                filter = new ContactFilter(userArrayList, this);
            }

            return filter;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            // Reuses convertView when the list offers one. The holder kept in its tag avoids
            // looking up the child views again.
            if (row == null) {
                row = inflater.inflate(R.layout.row_tag_friend, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            final User user = getItem(position);

            if (user.getUsername() != null) {
                holder.displayname.setText(user.getDisplayname());
            } else {
                holder.displayname.setText("");
            }

            // Set on every bind, because a recycled row still carries the checked state of the
            // friend it showed before.
            holder.toggleCheck.setChecked(tagFriendArrayList.contains(user.get_id()));

            // When the helper returns false for the profile URL, the default drawable is loaded
            // into the image instead.
            if (!ImageTools.picasso(TagFriendActivity.this, user.getProfile_image_120(),
                    holder.profileImage, R.drawable.man_default)) {

                ImageTools.picasso(TagFriendActivity.this, R.drawable.man_default,
                        holder.profileImage);
            }

            return row;
        }

        /**
         * Holds a row's three child views, filled by injection when the row is first inflated.
         */
        class ViewHolder {
            @InjectView(R.id.profileImage) CircleImageView profileImage;
            @InjectView(R.id.displayname) TextView displayname;
            @InjectView(R.id.toggleCheck) ToggleButton toggleCheck;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
