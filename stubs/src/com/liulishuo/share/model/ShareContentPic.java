// Stand-in for com.liulishuo.share.model.ShareContentPic of ShareLoginLib (outside code no registry serves):
// a picture file.
package com.liulishuo.share.model;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareContentPic implements ShareContent {

    private final String mImagePath;

    public ShareContentPic(String imagePath) {
        mImagePath = imagePath;
    }

    @Override
    public void fill(Intent send) {
        send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
    }
}
