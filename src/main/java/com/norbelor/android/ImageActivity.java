/*
 * Shows one image full screen, loads it by url through ImageTools.picasso, and animates into it
 * from the view that was tapped. Callers use launch(), which puts the url in the
 * HolaService.ARG_IMAGE extra and builds a scene transition whose shared-element name is that same
 * constant. onCreate then gives the ImageView that name, so the framework can pair the two views.
 */
package com.norbelor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

/**
 * Full-screen view of the image url in the "image" extra.
 */
public class ImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView image = (ImageView) findViewById(R.id.image);
        // Must match the shared-element name passed in launch().
        ViewCompat.setTransitionName(image, HolaService.ARG_IMAGE);
        ImageTools.picasso(this, getIntent().getStringExtra(HolaService.ARG_IMAGE), image);
    }

    public static void launch(Activity activity, View transitionView, String url) {
        // The shared-element transition pairs transitionView with the view on this screen that
        // carries the name ARG_IMAGE.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, HolaService.ARG_IMAGE);
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra(HolaService.ARG_IMAGE, url);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected boolean slideTransition() {
        return false;
    }
}
