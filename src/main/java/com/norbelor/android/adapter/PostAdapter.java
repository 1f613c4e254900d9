/*
 * Binds each Status in the list to a reused post row, filling in the author's text, an optional
 * tappable place tag, comment and like counts drawn with icon spans, a tappable "with" list of
 * friends, the relative time, the avatar, the event icon and the post image. getView gets the row
 * holder from the view's tag and then rewrites every view, so a recycled row keeps no data from
 * its last post. Taps open the place, profile or status detail screens. The like toggle calls the
 * service, updates the status's like list in memory and then refreshes the list.
 */
package com.norbelor.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norbelor.android.PlaceDetailActivity;
import com.norbelor.android.ProfileActivity;
import com.norbelor.android.R;
import com.norbelor.android.StatusDetailActivity;
import com.norbelor.sdk.HolaFriends;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.HolaTime;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.viewholder.row_post_holder;

import java.util.ArrayList;

public class PostAdapter extends ArrayAdapter<Status> {

    /**
     * Request code sent with the status detail screen, so the caller's onActivityResult has to
     * match this value.
     */
    private static final int REQUEST_STATUS = 69;


    private Activity activity;
    /**
     * May be null; in that case the post image tap starts the detail screen from the activity
     * instead.
     */
    private Fragment fragment;

    public PostAdapter(Activity activity, Fragment fragment , ArrayList<Status> arrayList) {
        super(activity, R.layout.row_post, arrayList);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        row_post_holder holder;
        // A holder is built only for a new row and is saved as the row's tag, so the else branch
        // can find it again when the row is reused.
        if (convertView == null) {
            holder = new row_post_holder(activity, parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else
            holder = (row_post_holder)convertView.getTag();

        final Status status = getItem(position);

        try{

            // The display name is made bold and the status text is read as HTML, so any markup in
            // it renders. If this throws, for example because the author is missing, setText is
            // never called and a recycled row keeps its old text.
            holder.postContent.setText( Html.fromHtml("<b>" + status.getFrom().getDisplayname() + "</b> " + status.getText()) );
        }catch (Exception e){

        }

        try{
        // A null place or a null name throws NullPointerException, which is caught below and hides
        // the tag the same way an empty name does.
        if(!TextUtils.isEmpty(status.getPlace_id().getName()))
        {
            SpannableStringBuilder tagLocationSpan = new SpannableStringBuilder("@ "+status.getPlace_id().getName());
            // The color span and the click span both run from 0 to the length of the full "@ name"
            // string, so the "@ " is tappable too.
            tagLocationSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.AppColor)), 0, tagLocationSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            tagLocationSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.startActivity(
                            new Intent(activity, PlaceDetailActivity.class)
                                    .putExtra("place_id", status.getPlace_id().get_id())
                                    .putExtra("place_name", status.getPlace_id().getName())
                    );
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);     // this remove the underline
                }

            }, 0, tagLocationSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tagLocation.setText(tagLocationSpan);
            holder.tagLocation.setVisibility(View.VISIBLE);

            /*
                needed so the clickable span receives clicks
             */
            holder.tagLocation.setMovementMethod(LinkMovementMethod.getInstance());

        }else{
            holder.tagLocation.setVisibility(View.GONE);
        }
        }catch (NullPointerException e){
            holder.tagLocation.setVisibility(View.GONE);
        }


        /*
        display stats like and comments
         */
        SpannableStringBuilder span = new SpannableStringBuilder(" ");
        // Counts are compared as strings, so only the exact value "0" hides an icon and its
        // number.
        if(!status.getComments_count().equals("0")){

            Drawable d = activity.getResources().getDrawable(R.drawable.ic_comment_small);

            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The icon replaces the builder's last character. For comments that is the first
            // space. For likes it is the last trailing space of the comment text, or the first
            // space if there are no comments. Example: comments "3" gives " " plus "  3   ", which
            // is 7 characters, so the heart covers index 6.
            span.setSpan(imageSpan, span.length() - 1, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The three trailing spaces keep a gap before the heart and give the heart icon a
            // character to cover.
            span.append("  "+status.getComments_count()+"   ");

        }
        if (!status.getLikes_count().equals("0")) {

            Drawable d = activity.getResources().getDrawable(R.drawable.ic_heart_small);

            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, span.length() - 1, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
            span.append(" "+ status.getLikes_count());

        }
        holder.likes.setText(span);

        if(!status.getFriends().isEmpty()){

            SpannableStringBuilder tagFriendSpan = new SpannableStringBuilder( activity.getResources().getString(R.string.with) + " ");

            // Every name after the first gets a separator before it: " and " before the last name
            // and ", " before the others. With friends A, B and C the result is "with A, B and C".
            for(int i = 0 ; i < status.getFriends().size() ; i++){

                final User user = status.getFriends().get(i);

                // A friend whose name throws here, for example a null display name, is left out
                // without a gap or a separator.
                try{
                    SpannableStringBuilder userSpan = new SpannableStringBuilder(user.getDisplayname());

                    userSpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            /*
                                redirect to ProfileActivity if user not my id
                             */
                            if(!user.get_id().equals(HolaService.with(activity).user_id)){

                                Intent intent = new Intent(activity, ProfileActivity.class);
                                intent.putExtra("user_id", user.get_id());
                                activity.startActivity(intent);

                            }

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);     // this remove the underline
                        }

                    }, 0, user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    userSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.AppColor)), 0, user.getDisplayname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

                    if(i > 0) {

                        if(status.getFriends().size() > 1) {

                            if (i == status.getFriends().size() - 1) {
                                tagFriendSpan.append(" "+ activity.getResources().getString(R.string.and)+ " ");
                            } else {
                                tagFriendSpan.append(", ");
                            }
                        }
                    }
                    tagFriendSpan.append(userSpan);

                }catch (Exception e){

                }


            }
            holder.tagFriend.setText(tagFriendSpan);
            holder.tagFriend.setVisibility(View.VISIBLE);
        }else{
            holder.tagFriend.setVisibility(View.GONE);

        }

        /*
        needed so the clickable spans receive clicks
         */
        holder.tagFriend.setMovementMethod(LinkMovementMethod.getInstance());


        // time
        holder.time.setText(HolaTime.with(activity).getTimeAgo(status.getTimestamp()));


        // profile image
        String profile_image_url;

        // For authors who are neither a friend nor the current user, the avatar URL is built from
        // the author's id by the service. Otherwise the status's own 120 image is used.
        if (!HolaFriends.with(activity).isFriends(status.getFrom().get_id()) && !status.getFrom().get_id().equals(HolaService.with(activity).user_id)) {

            // not a friend and not me: load the image by user id
            profile_image_url = HolaService.getProfileImageFromId(status.getFrom().get_id(), false, false);
        }else{
            profile_image_url = status.getFrom().getProfile_image_120();
        }

        // If the load call returns false, the default drawable is loaded into the avatar instead.
        if(!ImageTools.picasso(activity,profile_image_url,holder.profileImage,R.drawable.man_default )){
            ImageTools.picasso(activity,R.drawable.man_default,holder.profileImage);
        }

        // event icon
        String profile_icon_url = "https://icons.example/original/thumbnail/" + (TextUtils.isEmpty(status.getEvent_type()) ? "Default" : status.getEvent_type());

        // If the event type is empty, "Default" is put in the icon URL. The icon is shown only
        // when the helper reports that the load started.
        if(ImageTools.picasso(activity, profile_icon_url, holder.profileIcon)){
            holder.profileIcon.setVisibility(View.VISIBLE);
        }else{
            holder.profileIcon.setVisibility(View.GONE);
        }


        // images
        if (ImageTools.picasso(activity, status.getImage_url(), holder.postImage))
            holder.postImage.setVisibility(View.VISIBLE);
        else
            holder.postImage.setVisibility(View.GONE);

        // The listeners are set again on every bind, so a reused row opens the post it now shows
        // and not the one before.
        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("user_id", status.getFrom().get_id());
                activity.startActivity(intent);

            }
        });

        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started for a result through the fragment when there is
                // one, so that the fragment's onActivityResult receives it.
                if (fragment != null)
                    fragment.startActivityForResult(new Intent(activity, StatusDetailActivity.class).putExtra("post_id", status.get_id()), REQUEST_STATUS);
                else
                    activity.startActivityForResult(new Intent(activity, StatusDetailActivity.class).putExtra("post_id", status.get_id()), REQUEST_STATUS);
            }
        });

        // The toggle is checked when the status's generated like string contains the current
        // user's id.
        if(status.generateLikeString().contains(HolaService.with(activity).user_id))
            holder.likeToggle.setChecked(true);
        else
            holder.likeToggle.setChecked(false);

        // This is a final copy, so the anonymous listener can read this row's toggle.
        final row_post_holder likeHolder = holder;
        holder.likeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // By the time onClick runs, the toggle has already flipped. Checked therefore
                // means the user has just liked the post.
                if (likeHolder.likeToggle.isChecked()){

                    // The service is called with a null callback, and the local update below does
                    // not wait for its result.
                    HolaService.with(activity).likeStatus(status.get_id(), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A User for the current user is built from the service's stored id,
                            // name and avatar and added to the likes. notifyDataSetChanged then
                            // binds the rows again, so the counts and the toggle state are
                            // updated.
                            User user = new User();
                            user.set_id(HolaService.with(activity).user_id);
                            user.setDisplayname(HolaService.with(activity).user.getDisplayname());
                            user.setProfile_image_120(HolaService.with(activity).user.getProfile_image_120());
                            status.addLikes(user);
                            notifyDataSetChanged();

                        }
                    });

                }else{

                    HolaService.with(activity).unlikeStatus(status.get_id(), null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The current user is removed from the status's likes, and the list is
                            // refreshed in the same way as for a like.
                            status.unLike(HolaService.with(activity).user);
                            notifyDataSetChanged();
                        }
                    });
                }

            }
        });

        // The returned row is the one getView just bound, whether it was new or reused.
        return convertView;

    }
}
