/*
 * Shares app content to Facebook, WeChat or Weibo from any activity that extends this base class.
 * A caller passes either a parcelable model or a local image path, and a share option dialog is
 * shown. The user's choice comes back through shareVia, which picks a text, link or photo share by
 * the stored object's runtime type. Facebook shares go through a ShareDialog whose results arrive
 * via callbackManager, so onCreate must run before any share. WeChat and Weibo shares go through
 * listener objects that check that the app is installed, send the content, and dismiss the option
 * dialog.
 */
package com.galtenia.commons.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.liulishuo.share.model.ILoginManager;
import com.liulishuo.share.model.PlatformActionListener;
import com.liulishuo.share.wechat.WechatLoginManager;
import com.liulishuo.share.weibo.WeiboLoginManager;
import com.galtenia.apps.dialog.ShareOptionDialog;
import com.galtenia.apps.handler.ShareHandler;
import com.galtenia.commons.in.MessageHandler;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.NetworkUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ShareSupportActivity extends SliderMenuFragmentActivity implements ShareHandler, ShareOptionDialog.ShareAction, MessageHandler {
    private final String IMAGE_PLACEHOLDER = "http://assets.example/public/assets/media/20160321070134vrdwplace-holder.png";
    /**
     * The item waiting to be shared; null means the image at imagePath is shared instead.
     */
    private Parcelable object;
    protected String imagePath;
    protected ShareDialog shareDialog;
    /**
     * Holds -1 until the user picks a target, and is only saved to state once it is 0 or above.
     */
    protected int shareType = -1;

    private ShareOptionDialog shareOptionDialog;
    protected CallbackManager callbackManager;
    /**
     * Receives Facebook ShareDialog results, because the dialog is registered with this callback
     * in onCreate.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            if (shareOptionDialog != null)
                shareOptionDialog.dismiss();
        }

        @Override
        public void onCancel() {
            Toast.makeText(ShareSupportActivity.this, "Canceled", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException e) {
            // An authorization failure clears any current Facebook login without showing a
            // message, while every other error is shown to the user.
            if (e instanceof FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            } else {
                e.printStackTrace();
                showError(null, e.getMessage(), null);
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the share object and the chosen target survive recreation; imagePath is not saved
        // here.
        if (object != null)
            outState.putParcelable("share_object", object);
        if (shareType > -1)
            outState.putInt("share_type", shareType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            object = savedInstanceState.getParcelable("share_object");
            shareType = savedInstanceState.getInt("share_type", -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK so shareCallback fires, which needs callbackManager
        // from onCreate to be set.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    @Override
    public void share(Parcelable object) {
        this.object = object;
        showShareDialog();
    }

    public void share(String imagePath) {
        // Clearing object makes shareVia fall through to its final branch, so this image is shared
        // as a photo.
        this.object = null;
        this.imagePath = imagePath;
        showShareDialog();
    }

    private void showShareDialog() {
        // The dialog is built on first use and then reused, which is why hideShareOptionDialog
        // checks for null.
        if (shareOptionDialog == null)
            shareOptionDialog = new ShareOptionDialog(this);
        shareOptionDialog.show(this);
    }

    @Override
    public void shareVia(int shareType) {
        // Cancel and a missing network both return before shareType is stored, so an earlier
        // choice stays in place.
        if (shareType == ShareOptionDialog.CANCEL)
            return;
        if (!NetworkUtil.hasNetwork(this)) {
            showError(getString(R.string.error_connection), null);
            return;
        }
        this.shareType = shareType;
        if (object instanceof ArticleItemModel)
            doShare((ArticleItemModel) object);
        else if (object instanceof MyShoppingListItemResponseModel) {
            doShare((MyShoppingListItemResponseModel) object);
        } else if (object instanceof FavoriteOutletModel) {
            doShare((FavoriteOutletModel) object);
        } else if (object instanceof OutletModel) {
            doShare((OutletModel) object);
        } else if (object instanceof EtrsTicketModel) {
            // A ticket is shared as text only when it has at least one receipt whose retailer is
            // not null; otherwise nothing is shared and no message is shown.
            ArrayList<ReceiptModel> receipts = ((EtrsTicketModel) object).getAllReceipt(this);
            if (receipts != null && receipts.size() > 0) {
                RetailerModel retailerModel = receipts.get(0).getRetailerModel();
                if (retailerModel != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(getString(R.string.text_refund_from, retailerModel.getRetailerName()))
                            .append(" ")
                            .append(String.format("%s %s", getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(((EtrsTicketModel) object).getRefundAmount(), 2))));
                    shareText(builder.toString());
                }
            }
        } else
            sharePhoto(getString(R.string.home_title_my_shopping_list), imagePath);
    }

    private void doShare(FavoriteOutletModel model) {
        if (model.getListImages() != null && model.getListImages().size() > 0) {
            // The first image URL is used as both the preview image and the link target, and the
            // title is the shop name and address on two lines.
            shareContentLink(String.format("%s\n%s", model.getShopName(), model.getAddress()), model.getSummary(), model.getListImages().get(0), model.getListImages().get(0));
        } else {
            shareContentLink(String.format("%s\n%s", model.getShopName(), model.getAddress()), model.getSummary(), null, null);
        }
    }

    private void doShare(OutletModel model) {
        if (model.getListImages() != null && model.getListImages().size() > 0) {
            shareContentLink(String.format("%s\n%s", model.getShopName(), model.getAddress()), model.getSummary(), model.getListImages().get(0), model.getListImages().get(0));
        } else {
            shareContentLink(String.format("%s\n%s", model.getShopName(), model.getAddress()), model.getSummary(), null, null);
        }
    }

    private void doShare(MyShoppingListItemResponseModel model) {
        if (model.getPhotos() != null && model.getPhotos().size() > 0) {
            // A first photo that is a web URL is shared as a link. Any other value is treated as a
            // local file path and shared as a photo. With no photos, only the item name is sent as
            // text.
            if (Patterns.WEB_URL.matcher(model.getPhotos().get(0)).matches())
                shareContentLink(model.getItemName(), null, model.getPhotos().get(0), model.getPhotos().get(0));
            else
                sharePhoto(model.getItemName(), model.getPhotos().get(0));
        } else
            shareText(model.getItemName());
    }

    private void doShare(ArticleItemModel model) {
        // The locale code is appended directly to the share link string, with no separator added
        // here.
        shareContentLink(model.getTitle(), model.getSummary(), model.getThumbnail(), model.getShareLink() + PrefUtil.getLocaleCode(this));
    }

    private void shareContentLink(String title, String description, String imageUrl, String contentUrl) {
        // Empty image or content URLs are replaced with the placeholder, so the later WeChat and
        // Weibo code always gets non-empty values.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = IMAGE_PLACEHOLDER;
        }
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = IMAGE_PLACEHOLDER;
        }

        if (shareType == ShareOptionDialog.FACEBOOK) {
            // When the Facebook dialog cannot show link content, nothing happens and no error is
            // shown, unlike sharePhoto.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentTitle(title);
                builder.setImageUrl(Uri.parse(imageUrl));
                builder.setContentUrl(Uri.parse(contentUrl));
                if (!TextUtils.isEmpty(description))
                    builder.setContentDescription(description);
                shareDialog.show(builder.build());
            }
        } else {
            new WeiWebLinkPlatformActionListener(this, shareType, title, description, imageUrl, contentUrl).share();
        }
    }

    private void shareText(String shareMessage) {
        if (shareType == ShareOptionDialog.FACEBOOK) {
            // Facebook has no plain-text path here, so the message becomes the title of a link
            // share that carries the placeholder image and URL.
            shareContentLink(shareMessage, null, null, null);
        } else {
            new WeiPlatformActionListener(this, shareType, shareMessage).share();
        }
    }

    /**
     * filePath must be a local file, because it is decoded with BitmapFactory.decodeFile instead
     * of being loaded as a URL.
     */
    protected void sharePhoto(String caption, String filePath) {
        if (shareType == ShareOptionDialog.FACEBOOK) {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(BitmapFactory.decodeFile(filePath))
                        .setCaption(caption)
                        .build();
                builder.addPhoto(photo);
                shareDialog.show(builder.build());
            } else {
                showError(getString(R.string.message_not_install_facebook), null);
            }
        } else {
            new WeiPhotoPlatformActionListener(this, shareType, caption, filePath).share();
        }
    }

    /**
     * Shares a local image file once the base class's share step calls onComplete.
     */
    class WeiPhotoPlatformActionListener extends WeiPlatformActionListener {
        private String localFile;

        public WeiPhotoPlatformActionListener(ShareSupportActivity context, int shareType, String title, String localFile) {
            super(context, shareType, title);
            this.localFile = localFile;
        }

        @Override
        public void onComplete(HashMap<String, Object> platformDBHashMap) {
            Log.i("ShareSupportActivity", String.valueOf(platformDBHashMap));
            // The option dialog is dismissed after the image share call returns.
            if (isWeChat()) {
                ShareUtils.shareWeChatImage(context, localFile);
            } else {
                ShareUtils.shareWeiboImage(context, localFile);
            }
            context.hideShareOptionDialog();
        }
    }

    class WeiWebLinkPlatformActionListener extends WeiPlatformActionListener {
        private String description, imageUrl, contentUrl;

        public WeiWebLinkPlatformActionListener(ShareSupportActivity context, int shareType, String title, String description, String imageUrl, String contentUrl) {
            super(context, shareType, title);
            this.description = description;
            this.imageUrl = imageUrl;
            this.contentUrl = contentUrl;
        }

        @Override
        public void onComplete(HashMap<String, Object> platformDBHashMap) {
            Log.i("ShareSupportActivity", String.valueOf(platformDBHashMap));
            if (isWeChat()) {
                // A non-empty description is joined to the title with a newline, so title "Shop A"
                // and description "Open late" send "Shop A\nOpen late".
                ShareUtils.shareWeChatLink(context, TextUtils.isEmpty(description) ? title : title + "\n" + description, null, contentUrl, imageUrl);
            } else {
                shareWeibo();
            }
            // On the Weibo path this runs before any image download finishes, so the option dialog
            // closes while the loading indicator is still shown.
            context.hideShareOptionDialog();
        }

        private void shareWeibo() {
            // Remote images are downloaded to a local cache file before sharing to Weibo
            if (Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // The loading indicator is hidden in the download callback, whether or not the
                // download succeeded.
                context.showLoading(null);
                // Every download writes to the same cache file name, so each one overwrites the
                // previous image.
                File file = new File(context.getExternalCacheDir(), "share_cache.jpg");
                Ion.with(context).load(imageUrl).write(file).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        context.hideMessage();
                        // When no file is returned and there is also no exception, the loading
                        // indicator is hidden and nothing else happens.
                        if (file != null) {
                            ShareUtils.shareWeiboLink(context, "", TextUtils.isEmpty(description) ? title : title + "\n" + description, contentUrl, file.getPath());
                        } else if (e != null) {
                            e.printStackTrace();
                            showError(null, e.getMessage(), null);
                        }
                    }
                });
            } else {
                // A non-URL image value, such as a local path, is passed to Weibo unchanged.
                ShareUtils.shareWeiboLink(context, "", TextUtils.isEmpty(description) ? title : title + "\n" + description, contentUrl, imageUrl);
            }
        }
    }

    /**
     * Sends plain text by default and holds what the subclasses share: the activity, a title, and
     * whether WeChat or Weibo is the target.
     */
    class WeiPlatformActionListener implements PlatformActionListener {
        protected ShareSupportActivity context;
        protected String title;
        private boolean weChat;
        private ILoginManager loginManager;

        public WeiPlatformActionListener(ShareSupportActivity context, int shareType, String title) {
            this.context = context;
            // Every target other than WeChat is treated as Weibo; Facebook never reaches here
            // because callers handle it first.
            this.weChat = shareType == ShareOptionDialog.WECHAT;
            this.title = title;
        }

        @Override
        public void onComplete(HashMap<String, Object> platformDBHashMap) {
            Log.i("ShareSupportActivity", String.valueOf(platformDBHashMap));
            if (isWeChat()) {
                ShareUtils.shareWeChatText(context, title);
            } else {
                ShareUtils.shareWeiboText(context, title);
            }
            context.hideShareOptionDialog();
        }

        @Override
        public void onError() {
            Log.i("Share wei", "onError");
        }

        @Override
        public void onCancel() {
            Log.i("Share wei", "onCancel");
        }

        /**
         * Checks that the target app is installed and shows an install prompt otherwise. When the
         * app is present, it shares straight away and only uses loginManager if that attempt
         * throws.
         */
        public void share() {
            if (weChat) {
                if (Util.installed(context, "com.tencent.mm"))
                    loginManager = new WechatLoginManager(context);
                else {
                    showError(context.getString(R.string.please_install_wechat_application), null);
                    return;
                }
            } else {
                if (Util.installed(context, "com.sina.weibo"))
                    loginManager = new WeiboLoginManager(context);
                else {
                    showError(context.getString(R.string.please_install_weibo_application), null);
                    return;
                }
            }
            // Share directly; fall back to logging in if that fails
            try {
                onComplete(null);
            } catch (Exception e) {
                e.printStackTrace();
                // This listener is passed to login, so its onComplete, onError and onCancel
                // methods are the ones the login manager can call.
                loginManager.login(this);
            }
        }

        /**
         * Lets the subclasses choose between the WeChat and Weibo helpers without reading the
         * private flag.
         */
        protected boolean isWeChat() {
            return this.weChat;
        }
    }

    /**
     * Called by the listeners after a WeChat or Weibo share and safe before the dialog exists,
     * because of the null check.
     */
    private void hideShareOptionDialog() {
        if (shareOptionDialog != null)
            shareOptionDialog.dismiss();
    }
}
