// Stand-in for com.liulishuo.share.weibo.WeiboShareManager of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.weibo;

import android.content.Context;

import com.liulishuo.share.model.PlatformShareManager;

public class WeiboShareManager extends PlatformShareManager {

    public WeiboShareManager(Context context) {
        super(context, "com.sina.weibo");
    }
}
