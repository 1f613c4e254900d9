package com.norbelor.android;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;

/**
 * Initialises the image loader, Parse and Facebook before any screen or push receiver runs.
 */
public class HolaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_key));
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
