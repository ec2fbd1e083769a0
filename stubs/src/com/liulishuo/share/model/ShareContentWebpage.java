// Stand-in for com.liulishuo.share.model.ShareContentWebpage of ShareLoginLib (outside code no registry serves):
// a web page, shared as its title, text and address.
package com.liulishuo.share.model;

import android.content.Intent;

public class ShareContentWebpage implements ShareContent {

    private final String mTitle;
    private final String mContent;
    private final String mUrl;
    private final String mPicUrl;

    public ShareContentWebpage(String title, String content, String url, String picUrl) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mPicUrl = picUrl;
    }

    @Override
    public void fill(Intent send) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mTitle, mContent, mUrl}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text.toString());
    }
}
