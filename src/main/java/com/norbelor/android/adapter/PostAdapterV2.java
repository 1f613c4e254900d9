/*
 * Binds a list of posts into a parallax RecyclerView, using one of two row layouts picked by the
 * post's isDefaultImage flag. For each row it fills the author line, the profile and event icons,
 * an optional place tag, comment and like counters, a tagged-friends sentence, a relative time and
 * a like toggle. It then loads the main picture, which is a static map for default posts and the
 * post's own image with a blurred copy for image posts. Clicks open profile, place or
 * status-detail screens. Like or unlike calls go to HolaService first, and then the in-memory
 * Status is changed and the row is rebound.
 */
package com.norbelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.norbelor.android.PlaceDetailActivity;
import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BlurTransformation;
import com.norbelor.sdk.tools.HolaTime;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.viewholder.row_post_v2_default_holder;
import com.norbelor.sdk.viewholder.row_post_v2_image_holder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.unit24.parallaxrecyclerview.ParallaxRecyclerAdapter;

/**
 * Items are held as Object but every read casts them to Status, so the data list must contain only
 * Status instances or binding throws ClassCastException.
 */
public class PostAdapterV2 extends ParallaxRecyclerAdapter<Object> {

    /**
     * View-type ids: getContentItemViewType returns 0 when the status's isDefaultImage is true and
     * 1 otherwise, and onCreateContentItemViewHolder maps 1 to the image holder and anything else
     * to the default holder.
     */
    private final int TYPE_DEFAULT = 0;
    private final int TYPE_IMAGE = 1;
    /**
     * Cast from the constructor's Context, so the adapter can only be built with an Activity. It
     * is used for runOnUiThread and as a start target for detail screens.
     */
    private Activity activity;
    /**
     * May be null. When it is set, the status detail screen is started from the fragment instead
     * of the activity.
     */
    private Fragment fragment;
    private int AppColor;
    /**
     * These drawables are loaded once and shared by every row, so their bounds are reset before
     * each use in an ImageSpan.
     */
    private Drawable ic_heart_small, ic_comment_small;
    /**
     * Localized joining words for the tagged-friends sentence, such as "with A, B and C".
     */
    private String with, and;

    /**
     * Resolves strings, the accent color and icons once, so binding does no resource lookups per
     * row. A Context that is not an Activity fails at the cast below.
     */
    public PostAdapterV2(Context ctx, Fragment fragment, ArrayList<Object> data) {
        super(ctx, data);
        this.fragment = fragment;
        activity = (Activity) ctx;
        and = ctx.getResources().getString(R.string.and);
        AppColor = ctx.getResources().getColor(R.color.AppColor);
        with = ctx.getResources().getString(R.string.with);
        ic_heart_small = ctx.getResources().getDrawable(R.drawable.ic_heart_small);
        ic_comment_small = ctx.getResources().getDrawable(R.drawable.ic_comment_small);
    }

    /**
     * Casts the item to Status without checking, so a non-Status item in the list throws here.
     */
    @Override
    public int getContentItemViewType(int position) {
        return ((Status) getItem(position)).isDefaultImage() ? TYPE_DEFAULT : TYPE_IMAGE;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE)
            return new row_post_v2_image_holder(context, parent);
        else
            return new row_post_v2_default_holder(context, parent);
    }

    /**
     * Dispatches on the holder's runtime class rather than the view type, which stays consistent
     * because onCreateContentItemViewHolder ties each type to exactly one holder class.
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        if (contentViewHolder instanceof row_post_v2_image_holder) {
            createImagePost(contentViewHolder, position);
        } else {
            createDefaultPost(contentViewHolder, position);
        }
    }

    /**
     * Fills a default-layout row in order: text, images, place, counters, friends, time, like
     * toggle, then map. Each listener captures this bind's status and position as finals.
     */
    private void createDefaultPost(RecyclerView.ViewHolder contentViewHolder, final int position) {

        final row_post_v2_default_holder holder = (row_post_v2_default_holder) contentViewHolder;
        final Status status = (Status) getItem(position);

        // Both name and text are HTML-escaped before wrapping the name in <b>, so markup typed by
        // users shows as literal text. Any exception, for example a null author, is swallowed and
        // the previous text stays in place.
        try {
            holder.postContent.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(status.getFrom().getDisplayname()) + "</b> " + TextUtils.htmlEncode(status.getText())));
        } catch (Exception e) {
        }

        // Only friends and the current user get the poster's own profile image
        String url;
        if (HolaFriends.with(context).isFriends(status.getFrom().get_id())
                || status.getFrom().get_id().equals(HolaService.with(activity).user_id)) {
            url = status.getFrom().getProfile_image_120();
        } else {
            url = HolaService.getProfileImageFromId(status.getFrom().get_id(), false, false);
        }

        // If ImageTools.picasso returns false for the URL, the placeholder resource is loaded
        // directly so a recycled row never keeps another poster's face.
        if (!ImageTools.picasso(context, url, holder.profileImage, R.drawable.man_default)) {
            ImageTools.picasso(context, R.drawable.man_default, holder.profileImage);
        }

        // Thumbnail chosen by event type. An empty or null type falls back to the "Default" path
        // segment.
        url = "https://images-cdn.example/original/thumbnail/" +
                (TextUtils.isEmpty(status.getEvent_type()) ? "Default" : status.getEvent_type());

        // The event icon is shown only when the load call reports true, and is hidden otherwise.
        if (ImageTools.picasso(activity, url, holder.profileIcon)) {
            holder.profileIcon.setVisibility(View.VISIBLE);
        } else {
            holder.profileIcon.setVisibility(View.GONE);
        }

        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.start(context, status.getFrom().get_id());
            }
        });

        // A status with no place makes getPlace_id() return null; the resulting
        // NullPointerException is caught and only hides the tag.
        try {
            // With a place name such as "Cafe", the tag reads "@ Cafe" in the app color. Tapping
            // it starts the place detail screen with the place id and name as extras, and its
            // underline is removed.
            if (!TextUtils.isEmpty(status.getPlace_id().getName())) {
                ImageTools.picasso(context, status.getPlace_id().getIcon_image_url(), holder.placeIcon, R.drawable.ic_default_place_icon);
                SpannableStringBuilder tagLocationSpan = new SpannableStringBuilder("@ " + status.getPlace_id().getName());
                tagLocationSpan.setSpan(new ForegroundColorSpan(AppColor), 0, tagLocationSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagLocationSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        context.startActivity(new Intent(context, PlaceDetailActivity.class)
                                .putExtra("place_id", status.getPlace_id().get_id())
                                .putExtra("place_name", status.getPlace_id().getName())
                        );
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, tagLocationSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tagLocation.setText(tagLocationSpan);
                holder.tagLocation.setVisibility(View.VISIBLE);
            } else {
                // With no place name, the place icon shows the event-type thumbnail built above.
                ImageTools.picasso(context, url, holder.placeIcon, R.drawable.ic_default_place_icon);
                holder.tagLocation.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            holder.tagLocation.setVisibility(View.GONE);
        }

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so this is
        // needed for the place link to work.
        holder.tagLocation.setMovementMethod(LinkMovementMethod.getInstance());

        // The leading space is the character the first icon replaces. Example with 3 comments and
        // 5 likes: the comment icon goes over index 0, "  3   " is appended, and the heart then
        // goes over the last appended space, giving [comment]"  3  "[heart]" 5". With 0 comments
        // the heart lands on the initial space instead.
        SpannableStringBuilder span = new SpannableStringBuilder(" ");
        // Counts are compared as strings, so only the exact text "0" hides a counter.
        if (!status.getComments_count().equals("0")) {
            // ImageSpan draws the drawable using its bounds, so they are set to the intrinsic size
            // before wrapping.
            ic_comment_small.setBounds(0, 0, ic_comment_small.getIntrinsicWidth(), ic_comment_small.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(ic_comment_small, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.append("  " + status.getComments_count() + "   ");
        }

        if (!status.getLikes_count().equals("0")) {
            ic_heart_small.setBounds(0, 0, ic_heart_small.getIntrinsicWidth(), ic_heart_small.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(ic_heart_small, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.append(" " + status.getLikes_count());
        }

        holder.likes.setText(span);
        // The holder receives the tagged-friend count, which it uses for its own layout.
        holder.setTotalFriend(status.getFriends().size());


        // avatar1 is the poster's avatar image; avatar2 and avatar3 are the first two tagged
        // friends.
        ImageTools.picasso(context, status.getFrom().getAvatar_image_map(), holder.avatar1, R.drawable.default_m_skin);

        // With fewer than one or two friends, get() throws and the catch leaves that avatar view
        // as it was.
        try {
            url = HolaService.getProfileImageFromId(status.getFriends().get(0).get_id(), false, false);
            ImageTools.picasso(context, url, holder.avatar2, R.drawable.default_m_skin);
        } catch (Exception e) {
        }

        try {
            url = HolaService.getProfileImageFromId(status.getFriends().get(1).get_id(), false, false);
            ImageTools.picasso(context, url, holder.avatar3, R.drawable.default_m_skin);
        } catch (Exception e) {
        }

        // Builds "with" followed by names joined by ", " and a final "and". For [A, B, C], i=1 is
        // not last so it adds ", ", and i=2 is last so it adds " and ", giving "with A, B and C".
        // Two friends give "with A and B", and one gives "with A".
        if (!status.getFriends().isEmpty()) {
            SpannableStringBuilder tagFriendSpan = new SpannableStringBuilder(with + " ");
            for (int i = 0; i < status.getFriends().size(); i++) {
                final User user = status.getFriends().get(i);
                // A friend whose name or id throws is skipped with no separator. Separators come
                // before each name, so the rest of the sentence stays well formed.
                try {
                    SpannableStringBuilder friendSpan = new SpannableStringBuilder(user.getDisplayname());
                    friendSpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Tapping your own name does nothing; any other name opens that user's
                            // profile.
                            if (!user.get_id().equals(HolaService.with(context).user_id)) {
                                ProfileActivity.start(context, user.get_id());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    friendSpan.setSpan(new ForegroundColorSpan(AppColor), 0, user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (i > 0 && status.getFriends().size() > 1) {
                        if (i == status.getFriends().size() - 1) {
                            tagFriendSpan.append(" " + and + " ");
                        } else {
                            tagFriendSpan.append(", ");
                        }
                    }

                    tagFriendSpan.append(friendSpan);
                } catch (Exception e) {
                }
            }
            holder.tagFriend.setText(tagFriendSpan);
            holder.tagFriend.setVisibility(View.VISIBLE);
        } else {
            holder.tagFriend.setVisibility(View.GONE);
        }
        holder.tagFriend.setMovementMethod(LinkMovementMethod.getInstance());
        // Relative time computed from the status timestamp on every bind, so it refreshes whenever
        // the row is rebound.
        holder.time.setText(HolaTime.with(context).getTimeAgo(status.getTimestamp()));

        // The toggle starts checked when the status's like string contains the current user's id
        // as a substring.
        if (status.getLikeString().contains(HolaService.with(context).user_id)) {
            holder.likeToggle.setChecked(true);
        } else {
            holder.likeToggle.setChecked(false);
        }

        // By the time onClick runs, the toggle has already flipped, so isChecked gives the new
        // state. The server call is made with a null callback. The local Status is then updated on
        // the UI thread, and notifyContentItemChanged re-runs this bind for the captured position,
        // redrawing the counters and toggle.
        holder.likeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.likeToggle.isChecked()) {
                    HolaService.with(context).likeStatus(status.get_id(), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A minimal User is built from the session's id, name and profile
                            // image so the like list has an entry without re-fetching the status.
                            User me = new User();
                            me.set_id(HolaService.with(activity).user_id);
                            me.setDisplayname(HolaService.with(context).user.getDisplayname());
                            me.setProfile_image_120(HolaService.with(context).user.getProfile_image_120());
                            status.addLikes(me);
                            notifyContentItemChanged(position);
                        }
                    });
                } else {
                    HolaService.with(context).unlikeStatus(status.get_id(), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            status.unLike(HolaService.with(context).user);
                            notifyContentItemChanged(position);
                        }
                    });
                }
            }
        });

        // Default posts show a 640 by 640 static map of the status location in place of a photo,
        // and hide the view when the load call returns false.
        url = HolaService.getMapStatic(status.getLatLng(), 640, 640);
        if (ImageTools.picasso(context, url, holder.postImage)) {
            holder.postImage.setVisibility(View.VISIBLE);
        } else {
            holder.postImage.setVisibility(View.GONE);
        }

        // The detail screen gets the status and its adapter position, and is started from the
        // fragment when one was supplied.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment != null) {
                    StatusDetailActivity.start(fragment, status, position);
                } else {
                    StatusDetailActivity.start(activity, status, position);
                }
            }
        });
    }

    /**
     * Fills an image-layout row. It follows the same steps as createDefaultPost, except that there
     * is no place icon, avatars or friend count, place and friend taps use different launch paths,
     * and the picture is the post's own image with a blurred backdrop.
     */
    private void createImagePost(RecyclerView.ViewHolder contentViewHolder, final int position) {

        final row_post_v2_image_holder holder = (row_post_v2_image_holder) contentViewHolder;
        final Status status = (Status) getItem(position);

        try {
            holder.postContent.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(status.getFrom().getDisplayname()) + "</b> " + TextUtils.htmlEncode(status.getText())));
        } catch (Exception e) {
        }

        // Only friends and the current user get the poster's own profile image
        String url;
        if (HolaFriends.with(context).isFriends(status.getFrom().get_id())
                || status.getFrom().get_id().equals(HolaService.with(activity).user_id)) {
            url = status.getFrom().getProfile_image_120();
        } else {
            url = HolaService.getProfileImageFromId(status.getFrom().get_id(), false, false);
        }

        if (!ImageTools.picasso(context, url, holder.profileImage, R.drawable.man_default)) {
            ImageTools.picasso(context, R.drawable.man_default, holder.profileImage);
        }

        url = "https://images-cdn.example/original/thumbnail/" +
                (TextUtils.isEmpty(status.getEvent_type()) ? "Default" : status.getEvent_type());

        if (ImageTools.picasso(activity, url, holder.profileIcon)) {
            holder.profileIcon.setVisibility(View.VISIBLE);
        } else {
            holder.profileIcon.setVisibility(View.GONE);
        }

        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.start(context, status.getFrom().get_id());
            }
        });

        // No place icon exists in this layout, so the place branch only shows or hides the text
        // tag.
        try {
            if (!TextUtils.isEmpty(status.getPlace_id().getName())) {
                SpannableStringBuilder tagLocationSpan = new SpannableStringBuilder("@ " + status.getPlace_id().getName());
                tagLocationSpan.setSpan(new ForegroundColorSpan(AppColor), 0, tagLocationSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagLocationSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The context is cast to Activity and the tag view is passed along to the
                        // place launcher.
                        PlaceDetailActivity.launch((Activity) context,
                                holder.tagLocation,
                                status.getPlace_id().get_id(),
                                status.getPlace_id().getName());

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, tagLocationSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tagLocation.setText(tagLocationSpan);
                holder.tagLocation.setVisibility(View.VISIBLE);
            } else {
                holder.tagLocation.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            holder.tagLocation.setVisibility(View.GONE);
        }

        holder.tagLocation.setMovementMethod(LinkMovementMethod.getInstance());

        // Same icon-over-space construction as the default row. For 0 comments and 2 likes, the
        // heart replaces the single leading space and " 2" follows it.
        SpannableStringBuilder span = new SpannableStringBuilder(" ");
        if (!status.getComments_count().equals("0")) {
            ic_comment_small.setBounds(0, 0, ic_comment_small.getIntrinsicWidth(), ic_comment_small.getIntrinsicHeight());

            ImageSpan imageSpan = new ImageSpan(ic_comment_small, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.append("  " + status.getComments_count() + "   ");
        }

        if (!status.getLikes_count().equals("0")) {
            ic_heart_small.setBounds(0, 0, ic_heart_small.getIntrinsicWidth(), ic_heart_small.getIntrinsicHeight());

            ImageSpan imageSpan = new ImageSpan(ic_heart_small, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.append(" " + status.getLikes_count());
        }

        holder.likes.setText(span);

        if (!status.getFriends().isEmpty()) {
            SpannableStringBuilder tagFriendSpan = new SpannableStringBuilder(with + " ");
            for (int i = 0; i < status.getFriends().size(); i++) {
                final User user = status.getFriends().get(i);
                try {
                    SpannableStringBuilder friendSpan = new SpannableStringBuilder(user.getDisplayname());
                    friendSpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!user.get_id().equals(HolaService.with(context).user_id)) {
                                // Opens the profile through an explicit Intent carrying the id
                                // under "user_id".
                                Intent in = new Intent(context, ProfileActivity.class);
                                in.putExtra("user_id", user.get_id());
                                context.startActivity(in);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    friendSpan.setSpan(new ForegroundColorSpan(AppColor), 0, user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (i > 0 && status.getFriends().size() > 1) {
                        if (i == status.getFriends().size() - 1) {
                            tagFriendSpan.append(" " + and + " ");
                        } else {
                            tagFriendSpan.append(", ");
                        }
                    }

                    tagFriendSpan.append(friendSpan);
                } catch (Exception e) {
                }
            }
            holder.tagFriend.setText(tagFriendSpan);
            holder.tagFriend.setVisibility(View.VISIBLE);
        } else {
            holder.tagFriend.setVisibility(View.GONE);
        }
        holder.tagFriend.setMovementMethod(LinkMovementMethod.getInstance());
        holder.time.setText(HolaTime.with(context).getTimeAgo(status.getTimestamp()));

        if (status.getLikeString().contains(HolaService.with(context).user_id)) {
            holder.likeToggle.setChecked(true);
        } else {
            holder.likeToggle.setChecked(false);
        }

        // Same optimistic flow as the default row: the server like or unlike is made first, then
        // the local Status changes and the row is rebound on the UI thread.
        holder.likeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.likeToggle.isChecked()) {
                    HolaService.with(context).likeStatus(status.get_id(), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            User me = new User();
                            me.set_id(HolaService.with(activity).user_id);
                            me.setDisplayname(HolaService.with(context).user.getDisplayname());
                            me.setProfile_image_120(HolaService.with(context).user.getProfile_image_120());
                            status.addLikes(me);
                            notifyContentItemChanged(position);
                        }
                    });
                } else {
                    HolaService.with(context).unlikeStatus(status.get_id(), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            status.unLike(HolaService.with(context).user);
                            notifyContentItemChanged(position);
                        }
                    });
                }
            }
        });

        // The blurred background is only loaded when the main image load starts, so a hidden post
        // image never gets a blur behind it; a recycled row's blur is cleared.
        if (ImageTools.picasso(context, status.getImage_url(), holder.postImage)) {
            ImageTools.picasso(context, status.getImage_url(), new BlurTransformation(context, 10), holder.blurImage);
            holder.postImage.setVisibility(View.VISIBLE);
        } else {
            // Cancelling the pending blur request keeps a load started by an earlier bind of this
            // recycled view from finishing after the image is cleared.
            Picasso.with(context).cancelRequest(holder.blurImage);
            holder.blurImage.setImageDrawable(null);
            holder.postImage.setVisibility(View.GONE);
        }

        // Tapping the picture opens the status detail screen, from the fragment when one was given
        // and from the activity otherwise.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment != null) {
                    StatusDetailActivity.start(fragment, status, position);
                } else {
                    StatusDetailActivity.start(activity, status, position);
                }
            }
        });

    }

}
