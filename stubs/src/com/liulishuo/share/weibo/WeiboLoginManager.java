// Stand-in for com.liulishuo.share.weibo.WeiboLoginManager of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.weibo;

import android.content.Context;

import com.liulishuo.share.model.PlatformLoginManager;

public class WeiboLoginManager extends PlatformLoginManager {

    public WeiboLoginManager(Context context) {
        super(context);
    }
}
