/*
 * Callback with one action per share target: Facebook, Weibo and WeChat.
 */
package com.galtenia.commons.in;

public interface IShareSocialInterface {

    void shareFacebook();

    void shareWeiBo();

    void shareWeChat();

}
