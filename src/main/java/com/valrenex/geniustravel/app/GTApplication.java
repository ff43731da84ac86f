package com.valrenex.geniustravel.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.bugsnag.android.Bugsnag;
import com.valrenex.tracker.MBTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * GTApplication shares application Context to the whole application.
 * Every Activity or Fragment can access by calling GTApplication.getAppContext()
 */
public class GTApplication extends Application {

    /**
     * This is null until onCreate sets it. Content providers are created before
     * Application.onCreate, so they must not rely on getAppContext().
     */
    private static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Application Context.
        // This helps to access the context from anywhere in the application by
        // calling GTApplication.getAppContext()
        appContext = getBaseContext();

        Bugsnag.init(this);
        Bugsnag.setReleaseStage("production");

        // Initialize library to show image from URL
        DisplayImageOptions defaultOptions = getDefaultDisplayImageOptionsBuilder().build();
        new ImageLoaderConfiguration.Builder(appContext)
                .defaultDisplayImageOptions(defaultOptions);

        MBTracker mbTracker = MBTracker.getInstance(appContext);
        mbTracker.prepareTrackers();
        mbTracker.startTracker();

        // Create default options which will be used for every
        //  displayImage(...) call if no options will be passed to this method
        ImageLoaderConfiguration universalImageLoaderconfig = new ImageLoaderConfiguration.Builder(appContext)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader must be initialized before any displayImage call. Doing it here in onCreate
        // covers every activity created afterwards.
        ImageLoader.getInstance().init(universalImageLoaderconfig);
    }

    /**
     * Each call returns a new builder, so a caller can change it without affecting the shared
     * defaults.
     */
    public static final DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 100x100
        // image takes 20,000 bytes instead of 40,000.
        builder.cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // Below API level 14, images are scaled down at decode time only by whole-number sample
        // factors.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        }
        return builder;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate and before any class is loaded from a
        // secondary dex file.
        MultiDex.install(this);
    }

    public static final Context getAppContext(){ return appContext; }
}
