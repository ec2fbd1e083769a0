// Part of the stand-in for ShareLoginLib (com.liulishuo.share, outside code no registry serves): shares by
// handing the content to the platform's app through ACTION_SEND, when that app is installed.
package com.liulishuo.share.model;

import android.content.Context;
import android.content.Intent;

public abstract class PlatformShareManager {

    private final Context mContext;
    private final String mPlatformPackage;

    protected PlatformShareManager(Context context, String platformPackage) {
        mContext = context;
        mPlatformPackage = platformPackage;
    }

    /** shareType: the platform's target (e.g. WeChat chat or moments); the platform's app asks here. */
    public void share(ShareContent content, int shareType) {
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(mPlatformPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        content.fill(send);
        if (send.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(send);
        }
    }
}
