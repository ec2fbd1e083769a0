// Stand-in for com.liulishuo.share.wechat.WechatLoginManager of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.wechat;

import android.content.Context;

import com.liulishuo.share.model.PlatformLoginManager;

public class WechatLoginManager extends PlatformLoginManager {

    public WechatLoginManager(Context context) {
        super(context);
    }
}
