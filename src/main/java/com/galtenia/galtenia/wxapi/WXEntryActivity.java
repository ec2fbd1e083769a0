/*
 * Activity whose whole behavior is inherited from the share library's WeChat handler base class.
 */
package com.galtenia.galtenia.wxapi;

import com.liulishuo.share.wechat.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

}
