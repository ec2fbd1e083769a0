package com.galtenia.commons.wg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtenia.utils.CustomImageLoader;

/**
 * Image view of banners and list thumbnails that loads its picture from a URL.
 */
public class BannerImageView extends ImageView {

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image at url (remote or local) with the app's default image options. */
    public void display(String url) {
        CustomImageLoader.display(url, this);
    }
}
