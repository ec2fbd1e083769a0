/*
 * Wraps the shared Universal Image Loader singleton. init configures it with the default display
 * options, and the display overloads load a URL into an ImageView, filling in the default options
 * or the shared AnimateFirstDisplayListener when the caller leaves them out. Two option sets and
 * one listener are built on first use and kept in static fields, so every later call reuses the
 * same objects. init must run before any display call, since the loader is configured only there.
 */
package com.galtenia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rml.ui.support.R;
import com.galtenia.widget.universal.AnimateFirstDisplayListener;

// Java class for image loader
public class CustomImageLoader {

    /**
     * Each of these three is filled lazily by its getter and never reset.
     */
    private static DisplayImageOptions defaultDisplayImageOptions;
    private static ImageLoadingListener animateFirstListener;
    private static DisplayImageOptions profileDisplayImageOptions;

    /**
     * Calling getDefaultDisplayImageOptions here builds and caches the default options, so later
     * display calls use the same instance the loader was configured with.
     */
    public static final void init(Context context) {
        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(getDefaultDisplayImageOptions())
                        .build());
    }

    /**
     * Shows the blank profile drawable while loading, for an empty URI and on failure, and caches
     * decoded images in memory and on disk while honouring EXIF orientation.
     */
    public static DisplayImageOptions getProfileDisplayImageOptions() {
        if (CustomImageLoader.profileDisplayImageOptions == null) {
            CustomImageLoader.profileDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_blank_profile)
                    .showImageForEmptyUri(R.drawable.common_blank_profile)
                    .showImageOnFail(R.drawable.common_blank_profile)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        }
        return CustomImageLoader.profileDisplayImageOptions;
    }

    public static ImageLoadingListener getAnimateFirstListener() {
        if (CustomImageLoader.animateFirstListener == null) {
            CustomImageLoader.animateFirstListener = new AnimateFirstDisplayListener();
        }
        return CustomImageLoader.animateFirstListener;
    }

    public static DisplayImageOptions getDefaultDisplayImageOptions() {
        if (CustomImageLoader.defaultDisplayImageOptions == null) {
            // Unlike the profile set, loading shows a transparent color, and only empty or failed
            // loads show the not-available image.
            CustomImageLoader.defaultDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(android.R.color.transparent)
                    .showImageForEmptyUri(com.galtenia.galtenia.R.drawable.image_not_available)
                    .showImageOnFail(com.galtenia.galtenia.R.drawable.image_not_available)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        }
        return CustomImageLoader.defaultDisplayImageOptions;

    }

    public static void display(String imageUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, getDefaultDisplayImageOptions(), getAnimateFirstListener());
    }

    public static void display(String imageUrl, ImageView imageView, DisplayImageOptions imageOpt) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOpt, getAnimateFirstListener());
    }

    /**
     * A caller-supplied listener takes the place of the shared AnimateFirstDisplayListener rather
     * than being added alongside it.
     */
    public static void display(String imageUrl, ImageView imageView, ImageLoadingListener imageListener) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, getDefaultDisplayImageOptions(), imageListener);
    }

    public static void display(String imageUrl, ImageView imageView, DisplayImageOptions imageOpt, ImageLoadingListener imageListener) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOpt, imageListener);
    }

}
