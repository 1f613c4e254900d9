/*
 * Shows one status with its comments: a header row draws the status, its likes, place and tagged
 * friends, and the rows below hold comments, fetched a page at a time. onCreate draws a first
 * header from the intent copy, then asks HolaService for the full status and the first comment
 * page. Each reply arrives on one of four callbacks registered with addCallback, and these update
 * the shared status object and the adapter. Posting a comment, liking and deleting all change that
 * same status, which onBackPressed hands back to the caller as the activity result.
 */
package com.norbelor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Comment;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.HolaTime;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.viewholder.row_comment_holder;
import com.norbelor.sdk.viewholder.row_status_detail_header_holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.unit24.parallaxrecyclerview.ParallaxRecyclerAdapter;
import me.unit24.parallaxrecyclerview.SimpleParallaxScrollListener;

public class StatusDetailActivity extends BaseActivity {

    /* == Call Back == */
    private HolaCallback.HolaCallbackArray loadCommentCallback = new HolaCallback.HolaCallbackArray() {
        @Override
        public void callback(ArrayList objects) {
            // The header spinner is hidden on every reply, including a null one, so the load row
            // accepts another tap.
            row_status_detail_header.progressBar.setVisibility(View.GONE);
            if (objects != null) {
                adapter.stopLoading();
                // page moves on only after a non-null reply, so after a failed request the same
                // page is asked for again.
                page++;
                // Each item is cast to Comment and the page is put in ascending timestamp order.
                Collections.sort(objects, new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        Comment content_lhs = (Comment) lhs, content_rhs = (Comment) rhs;
                        return content_lhs.getTimestamp().compareTo(content_rhs.getTimestamp());

                    }
                });
                // A short page means nothing more to fetch. With per_page 10, a reply of 7 hides
                // the load row; a full 10 shows it, even if the next page turns out to be empty.
                if (objects.size() < per_page)
                    row_status_detail_header.row_load_comment.setVisibility(View.GONE);
                else
                    row_status_detail_header.row_load_comment.setVisibility(View.VISIBLE);
                // Inserting at index 0 puts each newly fetched page above the comments already
                // shown, so the list grows upward with each tap on the load row.
                adapter.addAll(0, objects);

            }
        }
    };
    private HolaCallback.HolaCallbackObject getStatusCallback = new HolaCallback.HolaCallbackObject() {
        @Override
        public void callback(Object object) {
            // A null reply leaves the intent copy in place and keeps the menu items hidden.
            if (object != null) {
                // The server copy replaces the status object that every later handler, the header
                // and the result read.
                status = ((Status) object);
                setUpHeader();
                // The menu is rebuilt, since the detail may arrive before it was first created.
                loaded = true;
                supportInvalidateOptionsMenu();
            }
        }
    };
    private HolaCallback.HolaCallbackObject postCommentCallback = new HolaCallback.HolaCallbackObject() {
        @SuppressWarnings("WrongConstant")
        @Override
        public void callback(final Object object) {
            // postComment moves to the UI thread before it touches any view.
            postComment(object);
        }
    };
    private HolaCallback.HolaCallbackBoolean deleteStatusCallback = new HolaCallback.HolaCallbackBoolean() {

        @Override
        public void callback(boolean success) {
            // A deleted status leaves through onBackPressed marked as deleted, so the caller drops
            // it; after a failed delete the screen stays.
            hideProgressDialog();
            if (success) {
                status.setIs_delete(1);
                onBackPressed();
            }
        }
    };
    /**
     * Base colour for the action bar; the scroll listener varies only its alpha.
     */
    private int AppColor;
    /**
     * Index of the next comment page to request; it starts at 0 and grows by one per non-null
     * reply.
     */
    private int page = 0;
    /**
     * Page size sent with each request, and the threshold below which the load row is hidden.
     */
    private final int per_page = 10;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Holds the comments as content items; the status itself is the parallax header, not an item.
     */
    private CommentAdapter adapter;
    /**
     * Shared by all callbacks, the header and the returned result; getStatusCallback swaps in a
     * new object.
     */
    private Status status;
    @InjectView(R.id.sendButton)
    ImageButton sendButton;
    @InjectView(R.id.editText)
    EditText editText;
    private row_status_detail_header_holder row_status_detail_header;
    /**
     * Set once the server detail has arrived; onCreateOptionsMenu reads it to decide whether to
     * show Delete or Report.
     */
    private boolean loaded;

    @OnClick(R.id.sendButton)
    void onClick() {
        // Blank text sends nothing. Otherwise the send button is swapped for the spinner until
        // postComment swaps them back, so a second tap cannot send again while the request is
        // open.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            HolaService.with(this).postComment(editText.getText().toString(), status.get_id(), postCommentCallback);
        }
    }

    /**
     * Only the icon follows the text: the coloured plane for any text and the grey one when the
     * field is empty; the button stays tappable either way.
     */
    @OnTextChanged(R.id.editText)
    void onTextChanged(CharSequence s) {
        if (s.length() > 0) {
            sendButton.setBackgroundResource(R.drawable.ic_action_paper_plane);
            sendButton.invalidate();
        } else {
            sendButton.setBackgroundResource(R.drawable.ic_action_paper_plane_grey);
            sendButton.invalidate();
        }
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail);
        // inject needs the content view set first, because every bound view is required.
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The header is drawn at once from this intent copy, before the server detail arrives.
        // Callers with only an id put "post_id"; then the header waits for getStatusDetail.
        status = getIntent().getParcelableExtra("post");
        if (status == null) {
            status = new Status();
            status.set_id(getIntent().getStringExtra(HolaService.ARG_POST_ID));
        }

        // All four callbacks are registered before any request below is started.
        addCallback(deleteStatusCallback);
        addCallback(loadCommentCallback);
        addCallback(getStatusCallback);
        addCallback(postCommentCallback);
        AppColor = getResources().getColor(R.color.AppColor);
        // Starts grey because the edit field starts empty.
        sendButton.setBackgroundResource(R.drawable.ic_action_paper_plane_grey);
        progressBar.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this, new ArrayList<>());
        row_status_detail_header = new row_status_detail_header_holder(this, recyclerView);
        // The load row stays hidden until the first comment page shows whether more may exist.
        row_status_detail_header.row_load_comment.setVisibility(View.GONE);
        adapter.setParallaxHeader(row_status_detail_header);
        // Fades the action bar as the list scrolls: fully opaque at the top, fully transparent
        // once the list has moved 255 pixels down.
        recyclerView.addOnScrollListener(new SimpleParallaxScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {

            private int totalScrolledY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // totalScrolledY sums every dy, so scrolling back up lowers it again.
                totalScrolledY += dy;
                // Example: after 100 pixels down alpha is 155; past 255 pixels it clamps to 0, and
                // any overshoot above the top clamps to 255.
                int alpha = 255 - totalScrolledY;
                if (alpha > 255) {
                    alpha = 255;
                }

                if (alpha < 0) {
                    alpha = 0;
                }

                Drawable colorDrawable = new ColorDrawable(AppColor);
                colorDrawable.setAlpha(alpha);

                getSupportActionBar().setBackgroundDrawable(colorDrawable);
            }
        });
        recyclerView.setAdapter(adapter);
        row_status_detail_header.row_load_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page already asked for is not asked for again.
                if (row_status_detail_header.progressBar.getVisibility() == View.VISIBLE) return;
                row_status_detail_header.progressBar.setVisibility(View.VISIBLE);
                loadComment();
            }
        });
        // The adapter starts in its loading state; loadCommentCallback calls stopLoading on a
        // non-null reply.
        adapter.startLoading();
        loadStatus();
        loadComment();
        if (getIntent().hasExtra("post"))
            setUpHeader();

    }

    /**
     * context must be an Activity, since it is cast to start for a result; the status travels as
     * the "post" extra that onCreate reads and onBackPressed returns.
     */
    public static void start(Context context, Status status, int request) {
        ((Activity) context).startActivityForResult(new Intent(context, StatusDetailActivity.class).putExtra("post", (Parcelable) status), request);
    }

    /**
     * Same as the Context form, but the result is delivered to the fragment.
     */
    public static void start(Fragment fragment, Status status, int request) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), StatusDetailActivity.class).putExtra("post", (Parcelable) status), request);
    }

    /**
     * The reply goes to getStatusCallback, which replaces status, redraws the header and rebuilds
     * the menu.
     */
    private void loadStatus() {
        HolaService.with(StatusDetailActivity.this).getStatusDetail(status.get_id(), getStatusCallback);
    }

    /**
     * Sends the current page and per_page; the load row's spinner check stops a second request for
     * the same page from being sent while one is pending.
     */
    private void loadComment() {
        HolaService.with(StatusDetailActivity.this).getCommentStatusID(status.get_id(), page, per_page, loadCommentCallback);
    }

    /**
     * object is null when posting failed; then only the spinner and the send button are restored,
     * and the typed text is kept.
     */
    private void postComment(final Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                if (object != null) {
                    editText.setText("");
                    Comment comment = (Comment) object;
                    // getContentItemCount is the index just past the last comment, so the new
                    // comment goes to the bottom of the list.
                    adapter.arrayList.add(adapter.getContentItemCount(), comment);
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(adapter.getContentItemCount());
                    // The count is stored as a string, one more than before.
                    status.setComments_count(Integer.parseInt(status.getComments_count()) + 1 + "");
                }
            }
        });

    }

    /**
     * Redraws every header view from status. It posts to the UI thread so it can be called from
     * the server callbacks as well as from view handlers, and the like toggle calls it again after
     * each change.
     */
    private void setUpHeader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the display name and the status text are escaped into the HTML.
                row_status_detail_header.postContent.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(status.getFrom().getDisplayname()) + "</b> " + TextUtils.htmlEncode(status.getText())));

                //like
                row_status_detail_header.likes.setVisibility(View.GONE);
                // The plain likes view is hidden and the footer sentence built below is used in
                // its place.
                row_status_detail_header.likeFooter.setVisibility(View.VISIBLE);
                SpannableStringBuilder like_string = new SpannableStringBuilder("");
                // A null likes list leaves the footer empty. With 0 likes it shows first_to_like,
                // with one it shows that person's name, and with more it shows a count.
                if (status.getLikes() != null) {
                    if (status.getLikes().size() == 0) {
                        like_string.append(getString(R.string.first_to_like));
                    } else if (status.getLikes().size() == 1) {
                        String name;
                        // A single like from the signed-in user is shown as the you string, and
                        // tapping it opens no profile.
                        if (status.getLikes().get(0).get_id().equals(HolaService.with(StatusDetailActivity.this).user_id))
                            name = getResources().getString(R.string.you);
                        else
                            name = status.getLikes().get(0).getDisplayname();
                        SpannableStringBuilder like_num = new SpannableStringBuilder(name);
                        like_num.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Compares against the you string to tell the user's own like
                                // apart from someone else's.
                                if (!name.equals(getString(R.string.you)))
                                    ProfileActivity.start(StatusDetailActivity.this, status.getLikes().get(0).get_id());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        like_num.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        like_string.append(like_num).append(" " + getString(R.string.like_this));
                    } else {
                        // For more than one like, e.g. 3, the bold clickable part is "3", a space
                        // and the people string; tapping it opens ViewLikeActivity with the full
                        // list.
                        SpannableStringBuilder like_num = new SpannableStringBuilder(status.getLikes().size() + " " + getString(R.string.people));
                        like_num.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(StatusDetailActivity.this, ViewLikeActivity.class);
                                startActivity(intent.putParcelableArrayListExtra("user_array", status.getLikes()));
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, 0, (status.getLikes().size() + " " + getString(R.string.people)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        like_num.setSpan(new StyleSpan(Typeface.BOLD), 0, (status.getLikes().size() + " " + getString(R.string.people)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        like_string.append(like_num).append(" " + getString(R.string.like_this));
                    }

                }
                row_status_detail_header.likeFooter.setText(like_string);
                // LinkMovementMethod lets the ClickableSpans receive taps.
                row_status_detail_header.likeFooter.setMovementMethod(LinkMovementMethod.getInstance());
                //end like

                if (!TextUtils.isEmpty(status.getPlace_id().getName())) {
                    SpannableStringBuilder location_span = new SpannableStringBuilder("@ " + status.getPlace_id().getName());
                    location_span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.AppColor)), 0, location_span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    location_span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            PlaceDetailActivity.launch(StatusDetailActivity.this, row_status_detail_header.tagLocation, status.getPlace_id().get_id(), status.getPlace_id().getName());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, location_span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    row_status_detail_header.tagLocation.setText(location_span);
                    row_status_detail_header.tagLocation.setVisibility(View.VISIBLE);
                    row_status_detail_header.tagLocation.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    row_status_detail_header.tagLocation.setVisibility(View.GONE);
                }
                // Joins the names with separators. For friends A, B and C, i = 1 adds ", " before
                // B, and i = 2, the last, adds the and string before C, giving "with A, B and C";
                // two friends give "with A and B".
                if (!status.getFriends().isEmpty()) {
                    SpannableStringBuilder tagFriend = new SpannableStringBuilder(getString(R.string.with) + " ");
                    for (int i = 0; i < status.getFriends().size(); i++) {
                        // An entry that throws while it is built is skipped before any separator
                        // is added, so the other names still appear.
                        try {
                            final User user = status.getFriends().get(i);
                            SpannableStringBuilder text = new SpannableStringBuilder(user.getDisplayname());
                            text.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Tapping the signed-in user's own name does nothing.
                                    if (!user.get_id().equals(HolaService.with(StatusDetailActivity.this).user_id)) {
                                        Intent intent = new Intent(StatusDetailActivity.this, ProfileActivity.class);
                                        intent.putExtra("user_id", user.get_id());
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 0, user.getDisplayname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.AppColor)), 0, user.getDisplayname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (i > 0 && status.getFriends().size() > 1) {
                                if (i == status.getFriends().size() - 1)
                                    tagFriend.append(" " + getString(R.string.and) + " ");
                                else
                                    tagFriend.append(", ");
                            }
                            tagFriend.append(text);
                        } catch (Exception e) {
                        }

                    }
                    row_status_detail_header.tagFriend.setText(tagFriend);
                    row_status_detail_header.tagFriend.setVisibility(View.VISIBLE);
                } else {
                    row_status_detail_header.tagFriend.setVisibility(View.GONE);
                }
                row_status_detail_header.tagFriend.setMovementMethod(LinkMovementMethod.getInstance());
                // The thumbnail name is the event type, or Default when the status has none.
                String url = "https://cdn.example/original/thumbnail/" + (TextUtils.isEmpty(status.getEvent_type()) ? "Default" : status.getEvent_type());
                ImageTools.picasso(StatusDetailActivity.this, url, row_status_detail_header.profileIcon);
                row_status_detail_header.time.setText(HolaTime.with(StatusDetailActivity.this).getTimeAgo(status.getTimestamp()));
                // Friends and the signed-in user get the author's own 120 image; anyone else gets
                // the address built by getProfileImageFromId. If that image fails, the default
                // figure is shown.
                String profile = (HolaFriends.with(StatusDetailActivity.this).isFriends(status.getFrom().get_id()) || status.getFrom().get_id().equals(HolaService.with(StatusDetailActivity.this).user_id)) ?
                        status.getFrom().getProfile_image_120() : HolaService.getProfileImageFromId(status.getFrom().get_id(), false, false);
                if (!ImageTools.picasso(StatusDetailActivity.this, profile, row_status_detail_header.profileImage, R.drawable.man_default))
                    ImageTools.picasso(StatusDetailActivity.this, R.drawable.man_default, row_status_detail_header.profileImage);
                row_status_detail_header.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileActivity.start(StatusDetailActivity.this, status.getFrom().get_id());
                    }
                });
                // picasso's result decides visibility: when the image cannot be loaded, the post
                // image is hidden and gets no click handler.
                if (ImageTools.picasso(StatusDetailActivity.this, status.getImage_url(), row_status_detail_header.postImage)) {
                    row_status_detail_header.postImage.setVisibility(View.VISIBLE);
                    row_status_detail_header.postImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageActivity.launch(StatusDetailActivity.this, row_status_detail_header.postImage, status.getImage_url());
                        }
                    });
                } else {
                    row_status_detail_header.postImage.setVisibility(View.GONE);
                }
                // The toggle starts checked when the user's id occurs in getLikeString.
                if (status.getLikeString().contains(HolaService.with(StatusDetailActivity.this).user.get_id())) {
                    row_status_detail_header.likeToggle.setChecked(true);
                } else {
                    row_status_detail_header.likeToggle.setChecked(false);
                }
                row_status_detail_header.likeToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status.getLikes() != null) {
                            // isChecked is read after the tap has flipped the toggle, so checked
                            // means like. The request is sent with no callback, the local likes
                            // list changes at once, and the header is redrawn with the new count.
                            if (row_status_detail_header.likeToggle.isChecked()) {
                                HolaService.with(StatusDetailActivity.this).likeStatus(status.get_id(), null);
                                status.addLikes(HolaService.with(StatusDetailActivity.this).user);
                                setUpHeader();
                            } else {
                                HolaService.with(StatusDetailActivity.this).unlikeStatus(status.get_id(), null);
                                status.unLike(HolaService.with(StatusDetailActivity.this).user);
                                setUpHeader();
                            }
                        }
                    }
                });

            }
        });
    }

    private void deletePost() {
        // The dialog stays up until deleteStatusCallback hides it, whatever the outcome.
        showProgressDialog(getString(R.string.deleting), true);
        HolaService.with(this).deleteStatus(status.get_id(), deleteStatusCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_detail, menu);
        // Both items stay hidden until getStatusCallback knows who owns the status; then the owner
        // gets Delete and everyone else gets Report.
        boolean own = status.getFrom().get_id().equals(HolaService.with(this).user_id);
        menu.findItem(R.id.action_delete).setVisible(loaded && own);
        menu.findItem(R.id.action_report).setVisible(loaded && !own);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Delete starts the request and still passes the item to the base class; Report is
        // consumed here; every other item goes to the base class.
        switch (id) {
            case R.id.action_delete:
                deletePost();
                return super.onOptionsItemSelected(item);
            case R.id.action_report:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK with the current status, so the caller gets the new
        // comment count, the likes and any delete mark, even when the user simply leaves.
        Intent output = new Intent();
        output.putExtra("post", (Parcelable) status);
        setResult(Activity.RESULT_OK, output);
        super.onBackPressed();
    }

    /**
     * Adapter whose content items are comments kept in arrayList, shown below the status header
     * that onCreate sets with setParallaxHeader.
     */
    public class CommentAdapter extends ParallaxRecyclerAdapter<Object> {

        public CommentAdapter(Context context, ArrayList<Object> arrayList) {
            super(context, arrayList);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(final ViewGroup parent, int viewType) {
            return new row_comment_holder(this.context, parent);
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            row_comment_holder hold = (row_comment_holder) holder;
            // Items are cast to Comment, the type that both loadCommentCallback and postComment
            // add.
            final Comment comment = (Comment) getItem(position);
            User user = comment.getFrom_id();
            // A comment without a from_id user gets a fixed placeholder name and the default
            // figure.
            if (user != null) {
                hold.displayname.setText(user.getUsername());
                // Uses the same image rule as the status author: the 120 image for friends and the
                // signed-in user, otherwise the id-built address, with the default figure as
                // fallback.
                String profile = (HolaFriends.with(StatusDetailActivity.this).isFriends(user.get_id()) || user.get_id().equals(HolaService.with(StatusDetailActivity.this).user_id)) ?
                        user.getProfile_image_120() : HolaService.getProfileImageFromId(user.get_id(), false, false);
                if (!ImageTools.picasso(StatusDetailActivity.this, profile, hold.profileImage, R.drawable.man_default))
                    ImageTools.picasso(StatusDetailActivity.this, R.drawable.man_default, hold.profileImage);
            } else {
                hold.displayname.setText("Hola user");
                ImageTools.picasso(StatusDetailActivity.this, R.drawable.man_default, hold.profileImage);
            }
            hold.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(StatusDetailActivity.this, comment.getFrom());
                }
            });
            hold.status.setText(comment.getText());
            // If getTimeAgo throws, the time view keeps whatever text it already had.
            try {
                hold.time.setText(HolaTime.with(StatusDetailActivity.this).getTimeAgo(comment.getTimestamp()));
            } catch (Exception e) {
            }
        }

    }
}
