/*
 * Shows a paged news feed in a RecyclerView with pull-to-refresh, loading on scroll, and a banner
 * that uploads a newly written post. Page requests go from loadFeeds to HolaService and come back
 * in loadFeedsCallback, which shares currentPage, noMorePost and notinumber with the scroll
 * listener and the refresh handler. A refresh resets those fields and fetches page 0, while
 * reaching the end of the list fetches currentPage. Posting starts from pinStatus once GPS is on
 * and returns through onActivityResult. tryPost then drives the banner's progress, its success
 * fade, and retry or cancel.
 */
package com.norbelor.android.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fivehundredpx.android.blur.BlurringView;
import com.norbelor.android.R;
import com.norbelor.android.adapter.PostAdapterV2;
import com.norbelor.android.post.PostStatusActivity;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Post;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.BaseFragment;
import com.norbelor.sdk.view.NonSwipeableViewPager;
import com.norbelor.sdk.view.TabLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import me.unit24.parallaxrecyclerview.RefreshLayout;
import me.unit24.parallaxrecyclerview.SimpleParallaxScrollListener;

public class NewsFeedFragment extends BaseFragment {

    /**
     * Request code for starting PostStatusActivity; onActivityResult treats other request codes as
     * adapter positions.
     */
    final private static int REQUEST_POST = 9999;

    private TabLayout tabLayout;

    /**
     * Refresh indicator colour, read from resources in onCreate.
     */
    private int AppColor;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @InjectView(R.id.pinStatus)
    ImageButton pinStatus;

    @InjectView(R.id.retryPost)
    ImageButton retryPost;

    @InjectView(R.id.cancelPost)
    ImageButton cancelPost;

    @InjectView(R.id.retryView)
    LinearLayout retryView;

    @InjectView(R.id.postText)
    TextView postText;

    @InjectView(R.id.postProgressBar)
    ProgressBar postProgressBar;

    @InjectView(R.id.postImage)
    ImageView postImage;

    @InjectView(R.id.blurringView)
    BlurringView blurringView;

    private PostAdapterV2 postAdapter;
    /**
     * Kept as a field so the refresh handler can call its onLoadMore to fetch the first page.
     */
    private SimpleParallaxScrollListener listener;

    /**
     * Receives every page requested by loadFeeds and is also handed to the hosting activity in
     * onCreate. It does nothing once the fragment is detached, because its work touches the view
     * fields. The refresh and loading indicators are ended whether or not results arrived.
     */
    private HolaCallback.HolaCallbackArrayNewsfeed loadFeedsCallback = new HolaCallback.HolaCallbackArrayNewsfeed() {
        @Override
        public void callback(ArrayList<Object> results, int page,int noti, boolean noMore) {
            if (NewsFeedFragment.this.isAdded()) {
                refreshLayout.refreshComplete();
                postAdapter.stopLoading();
                if (results != null) {
                    // Counts the page even when noMore is set, so currentPage names the next page
                    // to ask for; for example, a refresh loads page 0 and leaves currentPage at 1.
                    currentPage++;
                    noMorePost = noMore;
                    // With noMore set, the results are not added and load-more stays blocked for
                    // 5000 ms. After that, scrolling to the end may request currentPage again.
                    if (noMorePost)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noMorePost = false;
                            }
                        }, 5000);
                    else {
                        // notinumber only grows, keeping the largest noti seen since a refresh
                        // last reset it to 0.
                        if (noti>notinumber) {
                            notinumber = noti;
                        }
                        // Page 0 replaces the list, so a refresh swaps the contents instead of
                        // appending to them.
                        if (page == 0) {
                            postAdapter.clear();
                        }
                        postAdapter.addAll(results);
                    }
                }
            }
        }
    };

    private final int perpage = 10;
    /**
     * Next page to request; the refresh handler resets it to 0 and loadFeedsCallback advances it.
     */
    private int currentPage = 0;
    /**
     * While true, onLoadMore requests nothing.
     */
    private boolean noMorePost = false;
    private int notinumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).addCallback(loadFeedsCallback);
        tabLayout = ButterKnife.findById(getActivity(), R.id.tabLayout);
        AppColor = getResources().getColor(R.color.AppColor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_feed, container, false);
        ButterKnife.inject(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        postAdapter = new PostAdapterV2(getActivity(), this, new ArrayList<Object>());
        // If the theme defines actionBarSize, the adapter's progress row grows by that many pixels
        // and gets the same bottom padding; for 56dp at density 2, both become 112 px. If the
        // attribute does not resolve, the row keeps its layout size.
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            ViewGroup.LayoutParams parms = postAdapter.row_progress.itemView.getLayoutParams();
            parms.height += actionBarHeight;
            postAdapter.row_progress.itemView.setLayoutParams(parms);
            postAdapter.row_progress.itemView.setPadding(0, 0, 0, actionBarHeight);
        }
        recyclerView.setAdapter(postAdapter);
        // The blur is drawn from recyclerView's contents, so blurringView is invalidated on every
        // scroll and pull below to stay in step.
        blurringView.setBlurredView(recyclerView);

        listener = new SimpleParallaxScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                blurringView.invalidate();
            }

            @Override
            public void onLoadMore() {
                // Blocks overlapping requests: nothing is fetched while the adapter is loading or
                // during the noMorePost pause.
                if (!postAdapter.isLoading() && !noMorePost) {
                    postAdapter.startLoading();
                    loadFeeds(currentPage);
                }
            }
        };
        recyclerView.addOnScrollListener(listener);

        refreshLayout.changeColor(AppColor);
        refreshLayout.setOnPullListener(new RefreshLayout.OnPullListener() {
            @Override
            public void onPull(int dy) {
                blurringView.invalidate();
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // Resets the paging state before calling onLoadMore so that it fetches page 0; if a
            // load is already running, the guard in onLoadMore skips this request.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 0;
                notinumber = 0;
                noMorePost = false;
                listener.onLoadMore();
            }
        });

        // Starts a refresh when the view is created, so the first page is fetched through
        // onRefreshBegin without a manual pull.
        refreshLayout.autoRefresh();

        pinStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkGPSEnabled shows its own settings prompt when GPS is off, so nothing else
                // happens here in that case.
                if (checkGPSEnabled()) {
                    startActivityForResult(new Intent(getActivity(), PostStatusActivity.class), REQUEST_POST);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled PostStatusActivity leaves the banner
        // hidden.
        if (resultCode == Activity.RESULT_OK ) {
            switch (requestCode) {
                case REQUEST_POST: {
                    // Switches to the feeds tab without animation and shows the banner before
                    // tryPost fills it; this is skipped when the fragment is no longer attached.
                    if (getActivity() != null) {
                        ((NonSwipeableViewPager) getActivity().findViewById(R.id.viewPager)).setCurrentItem(MainActivity.TAB_FEEDS, false);
                        retryView.setVisibility(View.VISIBLE);
                        Post post = data.getParcelableExtra("post");
                        tryPost(post);
                    }
                    break;
                }

            }
            // Any other request code inside the adapter's content range is treated as an item
            // position. The returned Status extra's likes and comments are copied onto that item,
            // which is then refreshed, or removed when is_delete is nonzero. For example, request
            // code 3 with 10 items updates the fourth item.
            if(postAdapter.getContentItemCount() !=0 && requestCode >=0 && requestCode<postAdapter.getContentItemCount()){
                Status result = data.getParcelableExtra("post");
                Status status = (Status) postAdapter.getItem(requestCode);
                status.setLikeString(result.getLikeString());
                status.setComments(result.getComments());
                status.setComments_count(result.getComments_count());
                status.setLikes_count(result.getLikes_count());
                postAdapter.notifyContentItemChanged(requestCode);
                if (result.getIs_delete() != 0) postAdapter.removeItem(requestCode);
            }
        }
    }



    /**
     * Shows the post's image and a posting state in the banner, animates a provisional progress
     * bar while post.actionPost runs, then shows the outcome. post.getImage() must be non-null
     * because its length is read for the decode.
     */
    public void tryPost(final Post post) {
        postText.setText(R.string.posting);
        postImage.setImageBitmap(BitmapFactory.decodeByteArray(post.getImage(), 0, post.getImage().length));
        retryPost.setVisibility(View.GONE);
        cancelPost.setVisibility(View.GONE);
        postProgressBar.setProgress(0);
        // This one-element array is a mutable flag shared between the progress thread and the
        // upload callback.
        final boolean[] finished = {false};
        final Thread thread = new Thread() {
            @Override
            public void run() {
                int jumpTime = 0;
                int totalProgressTime = 95;

                // Advances by 2 every 30 ms until jumpTime reaches 96 after 48 steps, about 1.4 s,
                // so the bar never shows 100 before the callback does. An interrupt only cuts a
                // sleep short; the loop then exits on the finished check.
                while (jumpTime < totalProgressTime) {
                    try {
                        if (finished[0]) {

                            break;
                        }
                        sleep(30);
                        jumpTime += 2;
                        postProgressBar.setProgress(jumpTime);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        thread.start();
        post.actionPost(getActivity(), new HolaCallback.HolaCallbackBoolean() {
            @Override
            public void callback(boolean success) {
                // Set before the interrupt, so the woken thread sees finished and stops instead of
                // writing more progress after the final value.
                finished[0] = true;
                thread.interrupt();
                if (success) {
                    postText.setText(R.string.done);
                    postProgressBar.setProgress(100);
                    // Fades the banner over 3000 ms, then hides it and restores alpha to 1 so it
                    // appears fully opaque the next time it is shown. The feed then scrolls to the
                    // top and refreshes.
                    retryView.animate().alpha(0).setDuration(3000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            retryView.setVisibility(View.GONE);
                            retryView.setAlpha(1);
                            recyclerView.scrollToPosition(0);
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    // On failure, the retry button calls tryPost with the same post, which hides
                    // both buttons again, and cancel asks for confirmation before dropping the
                    // banner.
                    postText.setText(R.string.fail);
                    postProgressBar.setProgress(0);
                    retryPost.setVisibility(View.VISIBLE);
                    cancelPost.setVisibility(View.VISIBLE);
                    retryPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tryPost(post);
                        }
                    });
                    cancelPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelPost();
                        }
                    });
                }
            }
        });
    }

    /**
     * After confirmation, only the banner is hidden; the no button just closes the dialog.
     */
    public void cancelPost() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_post)
                .setMessage(R.string.delete_anyway)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        retryView.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Returns whether the GPS provider is enabled. When it is off, a dialog offers to open the
     * location settings screen; the dialog is shown only while the activity is not finishing, and
     * false is still returned.
     */
    public boolean checkGPSEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSEnabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(R.string.turn_on_gps);
            alertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            if (!getActivity().isFinishing())
                alertDialog.show();
        }
        return isGPSEnabled;
    }


    /**
     * Requests one page of perpage items; the result arrives in loadFeedsCallback, which updates
     * the paging state.
     */
    public void loadFeeds(int page) {
        HolaService.with(getActivity()).getNewsFeed(page, perpage, loadFeedsCallback);
    }
}
