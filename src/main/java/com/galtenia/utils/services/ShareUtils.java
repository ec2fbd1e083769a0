/*
 * Static helpers that send links, images or text to Facebook, WeChat and Weibo. For Facebook links
 * and images, the public overloads build content with createShareContent. The private overloads
 * then open a ShareDialog from a fragment, an activity or the application's current activity, and
 * report through one shared logging callback. Facebook text either starts FacebookShareActivity or
 * logs in with a publish permission and posts the text held in textShare once login succeeds.
 * WeChat and Weibo shares wrap their input in library content objects and pass them to a share
 * manager created for each call.
 */
package com.galtenia.utils.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.liulishuo.share.model.ShareContentPic;
import com.liulishuo.share.model.ShareContentText;
import com.liulishuo.share.model.ShareContentWebpage;
import com.liulishuo.share.wechat.WechatShareManager;
import com.liulishuo.share.weibo.WeiboShareManager;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.wg.FacebookShareActivity;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.MyLog;

import java.util.Arrays;

public class ShareUtils {

    /**
     * Shared by every ShareDialog this class opens. It only logs the outcome, so callers get no
     * success or failure signal back.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            MyLog.d("ShareLog", "onSuccess");
        }

        @Override
        public void onCancel() {
            MyLog.d("ShareLog", "onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            MyLog.d("ShareLog", "onError");
        }
    };

    /**
     * Does nothing when both hrefUrl and imageUrl are empty, because createShareContent then
     * returns null.
     */
    public static void shareFacebook(Fragment fragment, String hrefUrl, String imageUrl,
                                     String title, String description, CallbackManager callbackManager) {
        ShareContent shareContent = createShareContent(hrefUrl, imageUrl, title, description);
        if (shareContent != null) {
            shareFacebook(fragment, shareContent, callbackManager);
        }
    }

    public static void shareFacebook(Activity activity, String hrefUrl, String imageUrl,
                                     String title, String description, CallbackManager callbackManager) {
        ShareContent shareContent = createShareContent(hrefUrl, imageUrl, title, description);
        if (shareContent != null) {
            shareFacebook(activity, shareContent, callbackManager);
        }
    }

    /**
     * Works like the other overloads, but the dialog is bound to the application's current
     * activity rather than a host the caller supplies.
     */
    public static void shareFacebook(String hrefUrl, String imageUrl,
                                     String title, String description, CallbackManager callbackManager) {
        ShareContent shareContent = createShareContent(hrefUrl, imageUrl, title, description);
        if (shareContent != null) {
            shareFacebook(shareContent, callbackManager);
        }
    }

    private static ShareContent createShareContent(String hrefUrl, String imageUrl, String title, String description) {
        // Link share
        if (!TextUtils.isEmpty(hrefUrl)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(hrefUrl));
            // Image, title and description are optional and are set only when non-empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                builder.setImageUrl(Uri.parse(imageUrl));
            }
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(description)) {
                builder.setContentDescription(description);
            }
            return builder.build();
        }
        // Image share
        else if (!TextUtils.isEmpty(imageUrl)) {
            // In this branch imageUrl is read as a local file path and decoded to a bitmap, and
            // the description is not used.
            SharePhoto.Builder builder = new SharePhoto.Builder()
                    .setBitmap(ImageUtil.getBitmapFromPath(imageUrl));
            if (!TextUtils.isEmpty(title)) {
                builder.setCaption(title);
            }
            SharePhoto photo = builder.build();
            return new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
        }
        return null;
    }

    private static void shareFacebook(Fragment fragment, ShareContent shareContent, CallbackManager callbackManager) {
        // If the dialog cannot show this content type, the call returns silently and no callback
        // fires.
        if (ShareDialog.canShow(shareContent.getClass())) {
            ShareDialog shareDialog = new ShareDialog(fragment);
            // Results reach facebookCallback only through callbackManager, so the host must
            // forward its activity results to that same manager.
            shareDialog.registerCallback(callbackManager, facebookCallback);
            shareDialog.show(shareContent);
        }
    }

    private static void shareFacebook(Activity activity, ShareContent shareContent, CallbackManager callbackManager) {
        if (ShareDialog.canShow(shareContent.getClass())) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, facebookCallback);
            shareDialog.show(shareContent);
        }
    }

    private static void shareFacebook(ShareContent shareContent, CallbackManager callbackManager) {
        if (ShareDialog.canShow(shareContent.getClass())) {
            // The dialog attaches to whichever activity the application reports as current at the
            // moment of the call.
            ShareDialog shareDialog = new ShareDialog(GalteniaPublicApplication.getInsance().getCurrentActivity());
            shareDialog.registerCallback(callbackManager, facebookCallback);
            shareDialog.show(shareContent);
        }
    }

    /**
     * Carries the text from shareFacebookText to its login callback. The callback reads it when
     * login completes, so a second call made before then replaces the text that gets posted.
     */
    private static String textShare;

    /**
     * Posts plain text without a dialog. It logs in asking for the publish_actions permission, and
     * on success builds a Graph feed URL from the user id, the encoded text and the access token,
     * then sends it as a POST.
     */
    public static void shareFacebookText(Fragment fragment, CallbackManager callbackManager, String text) {
        textShare = text;
        LoginManager loginManager = LoginManager.getInstance();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                MyLog.d("ShareLog", "onSuccess");
                String userId = loginResult.getAccessToken().getUserId();
                String accessToken = loginResult.getAccessToken().getToken();

                // Uri.encode keeps spaces and symbols in the text from breaking the query string;
                // for example, "hi there" becomes "hi%20there".
                String post_url = "https://graph.facebook.com/" + userId + "/feed?message=" + Uri.encode(textShare) + "&access_token=" + accessToken;
                GalteniaNetworkRequest.getInstance().requestNetworkPost(post_url);
            }

            @Override
            public void onCancel() {
                MyLog.d("ShareLog", "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                MyLog.d("ShareLog", "onError");
            }
        };
        // The callback is registered on the LoginManager singleton before login starts, so the
        // login result is delivered to it.
        loginManager.registerCallback(callbackManager, callback);
        loginManager.logInWithPublishPermissions(fragment, Arrays.asList("publish_actions"));
    }

    /**
     * Hands text sharing to FacebookShareActivity, passing the text as a string extra under this
     * key.
     */
    public static void shareFacebookText(Activity activity, String text) {
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FACEBOOK_SHARE_TEXT_KEY", text);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Activity version of the login-and-post flow; it differs from the fragment version only in
     * the host passed to login.
     */
    public static void shareFacebookText(Activity activity, CallbackManager callbackManager, String text) {
        textShare = text;
        LoginManager loginManager = LoginManager.getInstance();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                MyLog.d("ShareLog", "onSuccess");
                String userId = loginResult.getAccessToken().getUserId();
                String accessToken = loginResult.getAccessToken().getToken();

                String post_url = "https://graph.facebook.com/" + userId + "/feed?message=" + Uri.encode(textShare) + "&access_token=" + accessToken;
                GalteniaNetworkRequest.getInstance().requestNetworkPost(post_url);
            }

            @Override
            public void onCancel() {
                MyLog.d("ShareLog", "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                MyLog.d("ShareLog", "onError");
            }
        };
        loginManager.registerCallback(callbackManager, callback);
        loginManager.logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    /**
     * Every WeChat and Weibo helper follows the same path: build the library content object for
     * that kind of share, then pass it to a newly created share manager.
     */
    public static void shareWeChatText(Context context, String text) {
        shareWeChat(context, getShareContentText(text));
    }

    public static void shareWeChatLink(Context context, String hrefUrl, String imageUrl, String title, String description) {
        shareWeChat(context, getShareContentWebPage(hrefUrl, imageUrl, title, description));
    }

    public static void shareWeChatImage(Context context, String imagePath) {
        shareWeChat(context, getShareContentPic(imagePath));
    }

    public static void shareWeiboText(Context context, String text) {
        shareWeibo(context, getShareContentText(text));
    }

    public static void shareWeiboLink(Context context, String hrefUrl, String imageUrl, String title, String description) {
        shareWeibo(context, getShareContentWebPage(hrefUrl, imageUrl, title, description));
    }

    public static void shareWeiboImage(Context context, String imagePath) {
        shareWeibo(context, getShareContentPic(imagePath));
    }

    private static ShareContentText getShareContentText(String text) {
        return new ShareContentText(text);
    }

    private static ShareContentWebpage getShareContentWebPage(String hrefUrl, String imageUrl, String title, String description) {
        return new ShareContentWebpage(hrefUrl, imageUrl, title, description);
    }

    /**
     * The image is scaled first, and the path returned by scaleBitmapToShare is shared instead of
     * the original imagePath.
     */
    private static ShareContentPic getShareContentPic(String imagePath) {
        String scaledPath = ImageUtil.scaleBitmapToShare(imagePath);
        return new ShareContentPic(scaledPath);
    }


    private static void shareWeChat(Context context, com.liulishuo.share.model.ShareContent shareContent) {
        WechatShareManager mWechatShareManager = new WechatShareManager(context);
        // The fixed second argument goes to the library unchanged: 1 here for WeChat and 0 below
        // for Weibo.
        mWechatShareManager.share(shareContent, 1);
    }

    /**
     * A new manager is made for each call, so no manager state carries over between shares.
     */
    private static void shareWeibo(Context context, com.liulishuo.share.model.ShareContent shareContent) {
        WeiboShareManager mWeiboShareManager = new WeiboShareManager(context);
        mWeiboShareManager.share(shareContent, 0);
    }

}
