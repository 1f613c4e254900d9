/*
 * Binds the views of PostStatusActivity's layout to its fields and wires their events to its
 * handler methods, as a ButterKnife.Injector. inject looks up each view by id in source, casts it
 * to the field's type and, where the activity has a handler, attaches a listener that calls back
 * into target. reset clears the fields again. The listeners capture target, so their events go to
 * the activity they were set up with.
 */
package com.norbelor.android.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbelor.android.R;

public class PostStatusActivity$$ViewInjector<T extends PostStatusActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view is fetched with findRequiredView, so it must exist in source. The quoted
     * description names the field and any handler, and is what a missing or wrongly typed view
     * reports. The one local view is reused, so each castView and listener call acts on the view
     * found just before it.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.postImage, "field 'postImage'");
        target.postImage = finder.castView(view, R.id.postImage, "field 'postImage'");
        // postText's description names both its field and onChanged, because this one view fills a
        // field and also feeds a handler.
        view = finder.findRequiredView(source, R.id.postText, "field 'postText' and method 'onChanged'");
        target.postText = finder.castView(view, R.id.postText, "field 'postText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            // The start, before and count arguments are dropped; only the text reaches the
            // activity.
            @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onChanged(p0);
            }
            @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
            @Override public void afterTextChanged(Editable p0) {
            }
        });
        view = finder.findRequiredView(source, R.id.mapFrameForPost, "field 'mapFrameForPost'");
        target.mapFrameForPost = finder.castView(view, R.id.mapFrameForPost, "field 'mapFrameForPost'");
        view = finder.findRequiredView(source, R.id.imageFrame, "field 'imageFrame'");
        target.imageFrame = finder.castView(view, R.id.imageFrame, "field 'imageFrame'");
        // closeButton and the image buttons after it each serve both as a field and as a click
        // source.
        view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onClick'");
        target.closeButton = finder.castView(view, R.id.closeButton, "field 'closeButton'");
        // DebouncingOnClickListener filters rapid repeated taps before doClick. This listener and
        // six more below all call the one onClick, which tells the buttons apart by view id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.decorateAvatar, "field 'decorateAvatar' and method 'onClick'");
        target.decorateAvatar = finder.castView(view, R.id.decorateAvatar, "field 'decorateAvatar'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.selectImage, "field 'selectImage' and method 'onClick'");
        target.selectImage = finder.castView(view, R.id.selectImage, "field 'selectImage'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.addEvent, "field 'addEvent' and method 'onClick'");
        target.addEvent = finder.castView(view, R.id.addEvent, "field 'addEvent'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.selectFriend, "field 'selectFriend' and method 'onClick'");
        target.selectFriend = finder.castView(view, R.id.selectFriend, "field 'selectFriend'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.myLocation, "field 'myLocation' and method 'onClick'");
        target.myLocation = finder.castView(view, R.id.myLocation, "field 'myLocation'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // Only the checked flag is passed on. When setFacebookToggle resets the toggle, that
        // change fires this listener again.
        view = finder.findRequiredView(source, R.id.facebookToggle, "field 'facebookToggle' and method 'setFacebookToggle'");
        target.facebookToggle = finder.castView(view, R.id.facebookToggle, "field 'facebookToggle'");
        ((CompoundButton)view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                    ) {
                        target.setFacebookToggle(p1);
                    }
                });
        view = finder.findRequiredView(source, R.id.dragMoveText, "field 'dragMoveText'");
        target.dragMoveText = finder.castView(view, R.id.dragMoveText, "field 'dragMoveText'");
        view = finder.findRequiredView(source, R.id.tagFriend, "field 'tagFriend' and method 'onClick'");
        target.tagFriend = finder.castView(view, R.id.tagFriend, "field 'tagFriend'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // These six views have no handler and are only assigned.
        view = finder.findRequiredView(source, R.id.avatarImage, "field 'avatarImage'");
        target.avatarImage = finder.castView(view, R.id.avatarImage, "field 'avatarImage'");
        view = finder.findRequiredView(source, R.id.mapSnapShot, "field 'mapSnapShot'");
        target.mapSnapShot = finder.castView(view, R.id.mapSnapShot, "field 'mapSnapShot'");
        view = finder.findRequiredView(source, R.id.postImageMap, "field 'postImageMap'");
        target.postImageMap = finder.castView(view, R.id.postImageMap, "field 'postImageMap'");
        view = finder.findRequiredView(source, R.id.tagLocation, "field 'tagLocation'");
        target.tagLocation = finder.castView(view, R.id.tagLocation, "field 'tagLocation'");
        view = finder.findRequiredView(source, R.id.mapFrame, "field 'mapFrame'");
        target.mapFrame = finder.castView(view, R.id.mapFrame, "field 'mapFrame'");
        view = finder.findRequiredView(source, R.id.progressBarMap, "field 'progressBarMap'");
        target.progressBarMap = finder.castView(view, R.id.progressBarMap, "field 'progressBarMap'");
        // switchAvatar's checked changes drive the visibility of the avatar overlay and its hint
        // through setSwitchAvatar.
        view = finder.findRequiredView(source, R.id.switchAvatar, "field 'switchAvatar' and method 'setSwitchAvatar'");
        target.switchAvatar = finder.castView(view, R.id.switchAvatar, "field 'switchAvatar'");
        ((CompoundButton)view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                    ) {
                        target.setSwitchAvatar(p1);
                    }
                });
        // scrollView is the page that the avatar touch handler locks while the avatar is dragged.
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    }

    /**
     * Nulls each field set in inject, so the activity no longer holds the views. Listeners
     * attached in inject are not removed here.
     */
    @Override public void reset(T target) {
        target.postImage = null;
        target.postText = null;
        target.mapFrameForPost = null;
        target.imageFrame = null;
        target.closeButton = null;
        target.decorateAvatar = null;
        target.selectImage = null;
        target.addEvent = null;
        target.selectFriend = null;
        target.myLocation = null;
        target.facebookToggle = null;
        target.dragMoveText = null;
        target.tagFriend = null;
        target.avatarImage = null;
        target.mapSnapShot = null;
        target.postImageMap = null;
        target.tagLocation = null;
        target.mapFrame = null;
        target.progressBarMap = null;
        target.switchAvatar = null;
        target.scrollView = null;
    }
}
