package com.galtenia.widget.universal;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown; later displays of the same URI appear at
 * once. displayedImages is shared by all listeners.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view instanceof ImageView && !displayedImages.contains(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
            displayedImages.add(imageUri);
        }
    }
}
