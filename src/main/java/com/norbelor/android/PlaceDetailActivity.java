/*
 * Shows one place: a parallax header holds the place name, a static map, an icon and a horizontal
 * strip of check-in ranked users, and a paged list of posts made there sits below it. onCreate
 * reads the place id and name from the intent and wires the post adapter, the header and the
 * scroll listener. loadPlaceDetail then requests the place, the rank and the first post page, and
 * each answer goes to its own callback field. The scroll listener fades in the action bar colour
 * and asks for further pages, while currentPage and noMore, shared with placePostCallback, keep
 * the paging in step. launch opens the screen with a shared-element transition, and results from
 * opened posts are merged back into the list by adapter position.
 */
package com.norbelor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbelor.android.adapter.PostAdapterV2;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.viewholder.row_place_detail_header_holder;
import com.norbelor.sdk.viewholder.row_place_detail_rank_holder;

import java.util.ArrayList;

import me.unit24.parallaxrecyclerview.ParallaxRecyclerAdapter;
import me.unit24.parallaxrecyclerview.SimpleParallaxScrollListener;

public class PlaceDetailActivity extends BaseActivity {


    /**
     * Filled by the generated injector during ButterKnife.inject in onCreate, so that call must
     * come before any use of recyclerView.
     */
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    private PostAdapterV2 adapter;
    private SimpleParallaxScrollListener listener;
    private RankRecyclerAdapter rankAdapter;

    private String place_id;
    private String place_name;
    /**
     * Opaque app colour; onScrolled wraps it in a new ColorDrawable with an alpha derived from the
     * scroll offset each time.
     */
    private int AppColor;
    private Drawable ic_comment_small;
    /**
     * Set only by placeDetailCallback and null until the place response arrives; until then
     * goToMap does nothing.
     */
    private Point point;
    private row_place_detail_header_holder row_place_detail_header;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both extras are written by launch under these same keys; a missing extra leaves its
        // field null.
        place_id = getIntent().getStringExtra("place_id");
        place_name = getIntent().getStringExtra("place_name");
        addCallback(placeDetailCallback);
        addCallback(placePostCallback);
        addCallback(rankCallback);
        AppColor = getResources().getColor(R.color.AppColor);
        ic_comment_small = getResources().getDrawable(R.drawable.ic_comment_small);
        getToolbarTitle().setText(place_name);
        // The action bar starts fully transparent so the header shows through; onScrolled later
        // replaces this with the partly faded app colour.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Transparent)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; posts are appended page by page in placePostCallback.
        adapter = new PostAdapterV2(this, null, new ArrayList<>());

        row_place_detail_header = new row_place_detail_header_holder(this, recyclerView);
        // The rank strip is a separate horizontal list nested inside the header, with its own
        // adapter that rankCallback fills.
        row_place_detail_header.rankRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rankAdapter = new RankRecyclerAdapter(this, new ArrayList<Object>());
        row_place_detail_header.rankRecyclerView.setAdapter(rankAdapter);
        adapter.setParallaxHeader(row_place_detail_header);
        row_place_detail_header.placeName.setText(place_name);


        // Supports view visibility while scrolling
        listener = new SimpleParallaxScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            // Running sum of the vertical deltas, so it tracks the scroll offset from the top
            // since this listener was added.
            private int totalScrolledY = 0;

            @Override
            public View getParallaxView() {
                // return the view you want to parallax
                return row_place_detail_header.itemView;
            }

            @Override
            public boolean isParallax() {
                return true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // fade in the action bar color as the header scrolls away
                super.onScrolled(recyclerView, dx, dy);
                totalScrolledY += dy;

                final float ALPHA_MAX_VAL = (float) 255.00;
                // This is the share of the header scrolled past, scaled to 0..255. With a 400 px
                // header and 200 px scrolled, 0.5 × 255 = 127.5, which truncates to 127. Beyond
                // the header the value passes 255 and is clamped below. A zero-height header with
                // a positive sum gives infinity, which casts to Integer.MAX_VALUE and is then
                // clamped to 255.
                int alpha = (int) ((totalScrolledY / (float) row_place_detail_header.itemView.getHeight()) * ALPHA_MAX_VAL);

                // limit to within [0, 255]
                if (alpha > ALPHA_MAX_VAL) {
                    alpha = (int) ALPHA_MAX_VAL;
                }
                if (alpha < 0) {
                    alpha = 0;
                }

                final Drawable background = new ColorDrawable(AppColor);
                background.setAlpha(alpha);

                getSupportActionBar().setBackgroundDrawable(background);
            }

            @Override
            public void onLoadMore() {
                // Skips while a page is in flight or during the pause after an empty page;
                // startLoading marks the adapter busy until placePostCallback calls stopLoading.
                if (!adapter.isLoading() && !noMore) {
                    adapter.startLoading();
                    HolaService.with(PlaceDetailActivity.this).getReviewInPoint(place_id, currentPage, placePostCallback);
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        recyclerView.setAdapter(adapter);
        // Same name that launch passes to makeSceneTransitionAnimation, so the caller's view
        // animates into this header.
        ViewCompat.setTransitionName(row_place_detail_header.itemView, "place_id");
        // Called last because it invokes listener.onLoadMore, which needs listener to be assigned
        // already.
        loadPlaceDetail();
    }

    public static void launch(Activity activity, View transitionView, String place_id, String place_name) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, "place_id");
        Intent intent = new Intent(activity, PlaceDetailActivity.class);
        intent.putExtra("place_id", place_id);
        intent.putExtra("place_name", place_name);

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode doubles as the adapter position of the post that was opened; only a
        // successful result whose position lies inside the current list is merged.
        if (resultCode == RESULT_OK && adapter.getContentItemCount() != 0) {
            if (requestCode >= 0 && requestCode < adapter.getContentItemCount()) {
                Status returnStatus = data.getParcelableExtra("post");
                // Likes and comments are copied into the existing item instead of replacing it,
                // and the row is then redrawn; a non-zero is_delete flag removes the row
                // afterwards.
                Status status = (Status) adapter.getItem(requestCode);
                status.setLikeString(returnStatus.getLikeString());
                status.setComments(returnStatus.getComments());
                status.setComments_count(returnStatus.getComments_count());
                status.setLikes_count(returnStatus.getLikes_count());
                adapter.notifyContentItemChanged(requestCode);
                if (returnStatus.getIs_delete() != 0) adapter.removeItem(requestCode);
            }
        }
    }


    public void goToMap() {
        if (point != null) {
            // Builds a maps query of the form latitude,longitude followed by the place name in
            // parentheses as a label.
            String map = "http://maps.google.com/maps?q=loc:" + point.getLatitude() + "," + point.getLongitude() + " (" + point.getName() + ")";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
            // Names the maps app's activity directly instead of letting the system choose a
            // handler for the view intent.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }
    }


    private void loadPlaceDetail() {
        // Each request hands its result to its own callback field, which fills the matching part
        // of the header.
        HolaService.with(this).getEventInPlaceID(place_id, placeDetailCallback);
        HolaService.with(this).getCheckInRank(place_id, rankCallback);
        listener.onLoadMore(); //trigger listener to load first time
    }


    private HolaCallback.HolaCallbackObject placeDetailCallback = new HolaCallback.HolaCallbackObject() {
        @Override
        public void callback(Object response) {
            // A null response is ignored, which leaves point null and the header images unset.
            if (response != null) {
                point = (Point) response;

                // set map static image
                String url = HolaService.getMapStatic(point.getLatLng(), 640, 640);
                ImageTools.picasso(PlaceDetailActivity.this, url, row_place_detail_header.mapSnapShot);
                //load place icon image
                ImageTools.picasso(PlaceDetailActivity.this, point.getIcon_image_url(), row_place_detail_header.placeIcon, R.drawable.ic_default_place_icon);
            }
        }
    };


    private HolaCallback.HolaCallbackArray rankCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> response) {
            if (response != null && !response.isEmpty()) {

                // Inserts the ranked users at the front and scrolls the strip back to the start so
                // the first entry is visible; a null or empty response changes nothing.
                rankAdapter.addAll(0, response);
                row_place_detail_header.rankRecyclerView.scrollToPosition(0);
            }

        }
    };


    /**
     * Its items are User objects that rankCallback delivers as plain Objects; each row shows an
     * avatar and a username and opens that user's profile when tapped.
     */
    public static class RankRecyclerAdapter extends ParallaxRecyclerAdapter<Object> {

        public RankRecyclerAdapter(Context context, ArrayList<Object> dataArgs) {
            super(context, dataArgs);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parentViewGroup, int viewType) {
            return new row_place_detail_rank_holder(context, parentViewGroup);
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
            row_place_detail_rank_holder rank_holder = (row_place_detail_rank_holder) contentViewHolder;
            final User user = (User) getItem(position);

            // When the avatar load call returns false, the bundled default image is loaded into
            // the same view instead.
            if (!ImageTools.picasso(context, user.getProfile_image_120(), rank_holder.profileImage)) {
                ImageTools.picasso(context, R.drawable.man_default, rank_holder.profileImage);
            }

            rank_holder.profileName.setText(user.getUsername());
            rank_holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, user.get_id());
                }
            });


        }
    }


    // Paging for load more
    private int currentPage = 0;
    /**
     * Set after an empty page so onLoadMore stops requesting; a delayed task clears it five
     * seconds later, and the same page can then be asked for again.
     */
    private boolean noMore = false;

    private HolaCallback.HolaCallbackArray placePostCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList<Object> response) {
            // Runs for every response, null included, so the adapter is not left marked as
            // loading.
            adapter.stopLoading();
            if (response != null) {
                // Only a non-empty response advances the page, so an empty one is asked for again.
                if (!response.isEmpty()) currentPage++;
                if (response.isEmpty()) {
                    noMore = true;
                }

                if (noMore) {
                    // The Handler is bound to the calling thread's looper, and noMore is reset
                    // there after 5000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noMore = false;
                        }
                    }, 5000);

                } else {
                    if (currentPage == 0) {
                        adapter.clear();
                    }
                    for (Object obj : response) {
                        // Each post's place reference is stamped with this screen's id and name,
                        // and the post is then appended at the end of the list.
                        final Status status = (Status) obj;
                        status.getPlace_id().setName(place_name);
                        status.getPlace_id().set_id(place_id);
                        adapter.addItem(adapter.getContentItemCount(), status);
                    }
                }
            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.place_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The map item is handled here and consumed; every other item goes to the base class.
        if (id == R.id.action_map) {
            goToMap();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
