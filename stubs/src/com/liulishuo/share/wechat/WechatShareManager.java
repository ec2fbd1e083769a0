// Stand-in for com.liulishuo.share.wechat.WechatShareManager of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.wechat;

import android.content.Context;

import com.liulishuo.share.model.PlatformShareManager;

public class WechatShareManager extends PlatformShareManager {

    public WechatShareManager(Context context) {
        super(context, "com.tencent.mm");
    }
}
