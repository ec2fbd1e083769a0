// Stand-in for com.liulishuo.share.model.ShareContentText of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.model;

import android.content.Intent;

public class ShareContentText implements ShareContent {

    private final String mText;

    public ShareContentText(String text) {
        mText = text;
    }

    @Override
    public void fill(Intent send) {
        send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, mText);
    }
}
