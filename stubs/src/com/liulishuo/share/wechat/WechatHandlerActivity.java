// Stand-in for com.liulishuo.share.wechat.WechatHandlerActivity of ShareLoginLib (outside code no registry serves):
// the screen WeChat returns to after a share or login. Without the WeChat SDK there is no answer to read, so it
// closes at once.
package com.liulishuo.share.wechat;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
