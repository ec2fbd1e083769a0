/*
 * Shows a single participating outlet: name, HTML description, address, phone, image slider and a
 * like toggle. It also offers map, navigation, call and social sharing. The outlet arrives as the
 * "outletItem" parcelable, and setupView wires all views from it. Liking requires a logged-in
 * user. Without one, a dialog leads to the login page, and onActivityResult (request 203) re-reads
 * the like state when login returns. The possibly changed outlet is handed back to the caller as
 * the activity result on back press. Facebook, WeChat and Weibo sharing all build the same caption
 * of shop name plus address and share either the first image or that text.
 */
package com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.liulishuo.share.model.PlatformActionListener;
import com.liulishuo.share.wechat.WechatLoginManager;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.in.IShareSocialInterface;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.SliderImageView;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OutletDetailActivity extends HasBackActivity implements View.OnClickListener,
        IShareSocialInterface {

    /**
     * The outlet being shown; its liked flag is changed in place and returned to the caller
     * through activitySetResult.
     */
    private OutletModel article;
    private TextView txtTitle, txtAddress, txtPhoneNumber;
    private LinearLayout slider;
    private WebView wvContent;
    public static final String NAME = "name";
    public static final String POSITION = "position";
    private String filePath;
    private SliderImageView sliderImageView;
    /**
     * Read by the Facebook and Weibo share methods, which prefer it over a web-URL image only when
     * it is non-empty.
     */
    private String firstPhoto = null;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_outlet_detail);
        wvContent = (WebView) findViewById(R.id.wv_content);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        txtPhoneNumber = (TextView) findViewById(R.id.txt_phone_number);
        slider = (LinearLayout) findViewById(R.id.slider);


        // Views are only filled when the outlet extra is present; otherwise the screen keeps its
        // empty layout.
        if (getIntent() != null && getIntent().getExtras() != null) {
            article = getIntent().getExtras().getParcelable("outletItem");
            if (article != null) {
                setupView(article);
            }
        }

        Bundle bundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Outlet_Detail_Screen", bundle);

        // Asks for storage read and write permissions with request code 4000.
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // returned from the login screen opened to like this outlet
                case 203:
                    // The like state is re-checked only if login left a user id; otherwise the
                    // icon keeps its current state.
                    if (data != null && data.getExtras() != null) {
                        if (article != null) {
                            if (!TextUtils.isEmpty(PrefUtil.getUserId(getApplicationContext()))) {
                                UserModel currentUser = UserHandler.getInstance(getApplicationContext()).getCurrentUser();
                                // Asks the current user whether this outlet's server ID is among
                                // their likes and syncs both the model flag and the icon to that
                                // answer.
                                boolean isExist = currentUser.checkLike(String.valueOf(article.getServerID()),getApplicationContext());
                                if (isExist) {
                                    article.setIsLiked(true);
                                    ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_liked);
                                } else {
                                    article.setIsLiked(false);
                                    ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_unlike);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupView(final OutletModel article) {

        // These this-listeners act as defaults; iv_like is always replaced below and iv_navigate
        // only when an address exists, so onClick effectively handles iv_share.
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_navigate).setOnClickListener(this);
        findViewById(R.id.iv_like).setOnClickListener(this);

        txtTitle.setText(article.getShopName());
        wvContent.loadDataWithBaseURL(AppConstants.Url.BASE_GALTENIA,
                Util.createHtmlContent(article.getContentHTML(),
                        getResources().getColor(R.color.article_webview_txt),
                        getResources().getColor(R.color.article_webview_bg)), "text/html", "UTF-8", "");
        Util.allowMixContent(wvContent);
        if (article.getAddress() != null) {
            // Joins address and postal code, e.g. "1 Main St" and "123456" give "1 Main St,
            // 123456".
            txtAddress.setText(article.getAddress() + ", " + article.getPostalCode());
            txtAddress.setVisibility(View.VISIBLE);
            txtAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the map screen a one-element list with position 0, so only this outlet
                    // is shown.
                    Bundle bundle = new Bundle();
                    ArrayList<OutletModel> list = new ArrayList<>();
                    list.add(article);
                    bundle.putParcelableArrayList("OutletData", list);
                    bundle.putInt(POSITION, 0);
                    bundle.putString(NAME, OutLetListActivity.class.getName());
                    openMapOutLet(bundle);
                }
            });
            findViewById(R.id.iv_navigate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Builds a geo query URI; latitude 1.3, longitude 103.8 and shop "Cafe" give
                    // "geo:0,0?q=1.3,103.8(Cafe)".
                    intent.setData(Uri.parse("geo:0,0?q=" + article.getLatitude() + "," + article.getLongitude() + "(" + article.getShopName() + ")"));
                    // Checks that some app can handle the intent before starting it, showing an
                    // error instead of letting startActivity throw.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        showError(getString(R.string.no_navigation_supported_app), null);
                    }
                }
            });
        }
        if (article.getPhoneNumber() != null) {
            txtPhoneNumber.setText(article.getPhoneNumber());
            txtPhoneNumber.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.dial(OutletDetailActivity.this, article.getPhoneNumber());
                }
            });
        }
        if (article.isLiked()) {
            ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_liked);
        } else {
            ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_unlike);
        }
        findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored user id counts as logged in.
                if (!TextUtils.isEmpty(PrefUtil.getUserId(getApplicationContext()))) {
                    UserModel currentUser = UserHandler.getInstance(getApplicationContext()).getCurrentUser();
                    // Flips the flag and icon at once and then updates the user's favourites, so
                    // the UI does not wait on that call.
                    if (article.isLiked()) {
                        article.setIsLiked(false);
                        ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_unlike);
                        currentUser.removeRelationFavotite(String.valueOf(article.getServerID()),getApplicationContext ());
                    } else {
                        ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_liked);
                        article.setIsLiked(true);
                        currentUser.likeStore((OutletModel) article,getApplicationContext());
                    }
                } else {
                    showMessage(getString(R.string.title_warning),
                            getString(R.string.outlet_alert_login_to_like),
                            DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Do nothing
                                }
                            }),
                            DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the login page; a successful return lands in
                                    // onActivityResult under request 203.
                                    openLoginPage(true);
                                }
                            }));
                }
            }
        });

        // With more than one image, the first entry is dropped from the list returned by
        // getListImages before the slider is built; a single image is kept so the slider is never
        // empty.
        if(article.getListImages().size() > 1){
            article.getListImages().remove(0);
        }
        sliderImageView = new SliderImageView(this, article.getListImages(), true);
        slider.addView(sliderImageView);

    }

    @Override
    protected void onDestroy() {
        // Releases the slider's child views before the activity is destroyed.
        if(sliderImageView!=null){
            sliderImageView.clearAllView();
            sliderImageView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                if (article != null) {
                    share(article);
                }
                break;

        }
    }


    /**
     * Caption is shop name and address joined by a space; a null address is formatted as "null".
     */
    @Deprecated
    @Override
    public void shareFacebook() {
        String strImage = null;

        String strCaption = "";
        if (article != null) {
            strCaption += String.format("%s %s", article.getShopName(), article.getAddress());
            List<String> images = article.getListImages();
            if (images != null && images.size() > 0) {
                strImage = images.get(0);
            }
        }


        if (!TextUtils.isEmpty(strImage)) {
            // A web-URL image is replaced by firstPhoto only when firstPhoto is set; otherwise the
            // first list image is shared as is.
            if (Patterns.WEB_URL.matcher(strImage).matches() && !TextUtils.isEmpty(firstPhoto)) {
                ShareUtils.shareFacebook(this, null, firstPhoto, strCaption, "", getFacebookCallbackManager());
            } else {
                ShareUtils.shareFacebook(this, null, strImage, strCaption, "", getFacebookCallbackManager());
            }
        } else {
            // Without any image only the caption text is shared.
            ShareUtils.shareFacebookText(this, strCaption);
        }
    }

    @Override
    public void shareWeChat() {
        WechatLoginManager manager = new WechatLoginManager(this);
        // Logs in to WeChat first; the content is built and shared only in onComplete.
        manager.login(new PlatformActionListener() {
            @Override
            public void onComplete(HashMap<String, Object> map) {
                String strImage = null;
                String strCaption = "";
                if (article != null) {
                    strCaption += String.format("%s %s", article.getShopName(), article.getAddress());
                    List<String> images = article.getListImages();
                    if (images != null && images.size() > 0) {
                        strImage = images.get(0);
                    }
                }
                if (!TextUtils.isEmpty(strImage)) {
                    ShareUtils.shareWeChatImage(OutletDetailActivity.this, strImage);
                } else {
                    ShareUtils.shareWeChatText(OutletDetailActivity.this, strCaption);
                }
            }

            @Override
            public void onError() {
                // Errors and cancellations are only logged; the user gets no message.
                MyLog.d("ddthanh", "onError");
            }

            @Override
            public void onCancel() {
                MyLog.d("ddthanh", "onCancel");
            }
        });
    }

    @Override
    public void shareWeiBo() {
        String strImage = null;
        String strCaption = "";
        if (article != null) {
            strCaption += String.format("%s %s", article.getShopName(), article.getAddress());
            List<String> images = article.getListImages();
            if (images != null && images.size() > 0) {
                strImage = images.get(0);
            }

        }


        // Same choice as Facebook sharing: firstPhoto for a web-URL image when available, the
        // image itself otherwise, and caption text when there is no image.
        if (!TextUtils.isEmpty(strImage)) {
            if (Patterns.WEB_URL.matcher(strImage).matches() && !TextUtils.isEmpty(firstPhoto)) {
                ShareUtils.shareWeiboImage(this, firstPhoto);
            } else {
                ShareUtils.shareWeiboImage(this, strImage);
            }
        } else {
            ShareUtils.shareWeiboText(this, strCaption);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, since a result set later would not
        // reach the caller.
        activitySetResult();
        super.onBackPressed();
    }

    /**
     * Always returns RESULT_OK; the "SinglefavoriteStatus" extra carries the outlet with its
     * current liked flag and is omitted when no outlet was loaded.
     */
    protected void activitySetResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (article != null) {
            bundle.putParcelable("SinglefavoriteStatus", article);
        }

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Shows the footer bar, in the same state as on the home screen.
     */
    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isHomeFooterState() {
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_participant_detail2;
    }

}
