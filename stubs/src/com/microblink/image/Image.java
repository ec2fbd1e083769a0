// Stand-in for com.microblink.image.Image of the BlinkID SDK (outside code no registry serves):
// an image a scan returned, held as a Bitmap.
package com.microblink.image;

import android.graphics.Bitmap;

public class Image {

    private final Bitmap mBitmap;

    public Image(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap convertToBitmap() {
        return mBitmap.copy(mBitmap.getConfig(), true);
    }
}
