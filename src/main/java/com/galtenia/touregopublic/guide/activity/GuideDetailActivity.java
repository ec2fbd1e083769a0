/*
 * Shows one guide article passed in the launching Intent under "ARTICLE_ITEM": a web view loads
 * the article page, a second web view renders the optional getting-there HTML, and an inflated
 * header shows the title, summary, an image slider and tappable address, phone, hours and website
 * rows. setupView runs once from onCreate; it must call initHeaderView before any header field is
 * touched, then attaches the header to the slider container. onResume refreshes the location label
 * from stored preferences on every return to the screen. onDestroy releases the slider's views.
 */
package com.galtenia.touregopublic.guide.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.SliderImageViewRoundCorner;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.StringUtils;
import com.galtenia.utils.Util;

import java.util.Locale;

/**
 * To display the details about the guide
 */

public class GuideDetailActivity extends HasBackActivity implements OnClickListener {

    private static final String TAG = "GuideDetailActivity";

    private TextView tvTitle;

    private TextView tvAddressHint;
    private TextView tvTelHint;
    private TextView tvHoursHint;
    private TextView tvWebsiteHint;

    private TextView tvContent;

    private TextView tvAddress;
    private TextView tvTel;
    private TextView tvHours;
    private TextView tvWebsite;

    private WebView wvContent;
    private WebView wv_getting_there_content;

    private LinearLayout ll2;

    private ImageView ivIcon;
    private ImageView ivAllIcon;
    private ImageView ivAddress;
    private ImageView ivTel;
    private ImageView ivWebsite;
    private LinearLayout siv;
    private LinearLayout slider;
    private SliderImageViewRoundCorner sliderImageView;
    private ArticleItemModel article;

    private TextView txtSubtitle;
    private RelativeLayout rl_getting_there;
    /**
     * Location strings read from preferences in onResume; they start empty so the later equality
     * checks never see null before the first resume.
     */
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_guide_detail;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isInfoFooterState() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty or null current location hides the location label outright, without reading the
        // other three preferences.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        if (currentloc != null && !currentloc.equals("")) {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            // All three values must be non-null for the label to be set; a single null leaves
            // whatever label was shown before.
            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }
            // This runs after the set above, so when all three are empty strings the label is
            // first filled with blanks and then hidden.
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode))
                hideLocationName();
        } else {
            hideLocationName();
        }
        // Uses the header title field inherited from the base activity; clearing it on each resume
        // keeps that title blank.
        txtHeaderTitle.setText("");
    }

    @Override
    protected void onDestroy() {
        // The slider only exists when an article was loaded, so the null check covers launches
        // without one.
        if (sliderImageView != null) {
            sliderImageView.clearAllView();
            sliderImageView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupView() {
        wvContent = (WebView) findViewById(R.id.wv_content);
        rl_getting_there = (RelativeLayout) findViewById(R.id.rl_getting_there);
        wv_getting_there_content = (WebView) findViewById(R.id.wv_getting_there_content);
        slider = (LinearLayout) findViewById(R.id.slider);
        // Without extras nothing is loaded and the screen stays blank, but the back button below
        // is still wired.
        if (getIntent() != null && getIntent().getExtras() != null) {
            article = getIntent().getExtras().getParcelable("ARTICLE_ITEM");

            if (article != null) {
                // Loading starts before the settings and clients are applied; these calls run on
                // the main thread before the page can finish, so the page is handled by the client
                // set here.
                wvContent.loadUrl(article.getWebview_url());
                wvContent.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
                wvContent.getSettings().setJavaScriptEnabled(true);
                wvContent.getSettings().setLoadWithOverviewMode(true);
                wvContent.setVerticalScrollBarEnabled(false);
                wvContent.setVerticalScrollbarOverlay(false);
                wvContent.setHorizontalScrollBarEnabled(false);

                wvContent.setHorizontalScrollbarOverlay(false);
                wvContent.setWebViewClient(new WebViewClient() {
                    // After each page finishes, the injected script fixes the body height to the
                    // viewport height, e.g. 640px for a 640 px window, so the page fills exactly
                    // one screen.
                    public void onPageFinished(final WebView webView, String url) {
                        final int[] mContentHeight = new int[1];
                        // The content height is read 100 ms later because it is not yet settled
                        // when the callback fires; the value is only printed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mContentHeight[0] = webView.getContentHeight();
                                System.out.println("onPageFinished mContentHeight:" + mContentHeight[0]);
                            }
                        }, 100);

                        wvContent.loadUrl("javascript:(function(){document.getElementsByTagName('body')[0].style.height = window.innerHeight+'px';})()");
                    }

                    @Override
                    public void onReceivedSslError(WebView paramWebView,
                            final SslErrorHandler paramSslErrorHandler,
                            SslError paramSslError) {
                        // The default handling cancels the load, so an invalid certificate stops
                        // the page, and the user gets a message dialog.
                        super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
                        showMessage(getString(R.string.title_message),
                                getString(R.string.notification_error_ssl_cert_invalid),
                                DialogButton.newInstance(getString(R.string.cancel), null));
                    }
                });
                wvContent.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        DialogButton button = DialogButton.newInstance(getString(R.string.ok),
                                null);
                        showMessage(
                                getString(R.string.title_info), message, button);
                        result.confirm();
                        return true;
                    }
                });

                Util.allowMixContent(wvContent);

                // With no getting-there text the whole section is hidden and its web view is never
                // set up.
                if (StringUtils.isNotEmpty(article.getGetting_there())) {

                    String htmlContent = Util.createHtmlContent(article.getGetting_there(), getResources().getColor(
                            R.color.article_webview_txt), getResources().getColor(R.color.article_webview_bg));
                    // The getting-there HTML is loaded from a string. BASE_GALTENIA serves as the
                    // base URL so relative links and images resolve, and the last argument is the
                    // history URL.
                    wv_getting_there_content.loadDataWithBaseURL(AppConstants.Url.BASE_GALTENIA, htmlContent,
                            "text/html", "UTF-8", "");
                    wv_getting_there_content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
                    wv_getting_there_content.getSettings().setJavaScriptEnabled(true);
                    wv_getting_there_content.setVerticalScrollBarEnabled(false);

                    // An empty client keeps link navigation inside this web view instead of
                    // handing it to another app.
                    wv_getting_there_content.setWebViewClient(new WebViewClient() {
                    });
                    wv_getting_there_content.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                            DialogButton button = DialogButton.newInstance(getString(R.string.ok),
                                    null);
                            showMessage(
                                    getString(R.string.title_info), message, button);
                            result.confirm();
                            return true;
                        }
                    });

                    Util.allowMixContent(wv_getting_there_content);
                } else {
                    rl_getting_there.setVisibility(View.GONE);
                }

                // Inflated without a parent; it is added to the slider container only after every
                // header field is filled in.
                View layout = getLayoutInflater().inflate(
                        R.layout.layout_guide_detail_top, null);

                // Must come before the setText calls below, since all header fields are null until
                // it runs.
                initHeaderView(layout);

                tvTitle.setText(article.getTitle());

                tvContent.setText(article.getSummary());
                // Each contact row follows one pattern: with a value, the icon gets a click action
                // and the text is shown; without it, icon, hint and value are all hidden.
                if (StringUtils.isNotEmpty(article.getAddress())) {
                    ivAddress.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            // The geo URI centres on 0,0 but queries the coordinates with the
                            // address as a label, e.g. lat 48.85, lon 2.35, address "Quay" gives
                            // geo:0,0?q=48.85,2.35(Quay).
                            intent.setData(Uri.parse("geo:0,0?q=" + article.getLatitude() + "," + article.getLongtitude() + "(" + article.getAddress() + ")"));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                try {
                                    // Fallback when no app handles geo URIs: a web maps URL.
                                    // Locale.ENGLISH makes %f print a dot and six decimals, e.g.
                                    // 48.850000, whatever the device locale.
                                    Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH,
                                            "https://www.google.com/maps?q=%f,%f (%s)",
                                            article.getLatitude(),
                                            article.getLongtitude(),
                                            article.getAddress()));
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    startActivity(mapIntent);
                                } catch (Exception e1) {
                                    showError(getString(R.string.no_navigation_supported_app), null);
                                }
                            }
                        }
                    });
                    tvAddress.setText(article.getAddress());
                } else {
                    ivAddress.setVisibility(View.GONE);
                    tvAddressHint.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(article.getPhone_number())) {
                    ivTel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dialing is delegated to Util with this activity as context and the
                            // raw phone string.
                            Util.dial(GuideDetailActivity.this, article.getPhone_number());
                        }
                    });
                    tvTel.setText(article.getPhone_number());
                } else {
                    ivTel.setVisibility(View.GONE);
                    tvTelHint.setVisibility(View.GONE);
                    tvTel.setVisibility(View.GONE);
                }

                // Hours have no icon or click action, so only the hint and value are hidden when
                // empty.
                if (StringUtils.isNotEmpty(article.getHour())) {
                    tvHours.setText(article.getHour());
                } else {
                    tvHoursHint.setVisibility(View.GONE);
                    tvHours.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(article.getWebsite())) {
                    ivWebsite.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third argument is passed as true to the base activity's page
                            // opener, with the article title given as the page title.
                            openWebPage(article.getWebsite(), article.getTitle(), true);
                        }
                    });
                    tvWebsite.setText(article.getWebsite());
                } else {
                    ivWebsite.setVisibility(View.GONE);
                    tvWebsiteHint.setVisibility(View.GONE);
                    tvWebsite.setVisibility(View.GONE);
                }

                // The row container and summary icon are hidden only when all four contact fields
                // are empty; one present field keeps them visible.
                if (StringUtils.isEmpty(article.getWebsite()) && StringUtils.isEmpty(article.getHour())
                        && StringUtils.isEmpty(article.getPhone_number()) && StringUtils.isEmpty(article.getAddress())) {
                    ll2.setVisibility(View.GONE);
                    ivAllIcon.setVisibility(View.GONE);
                }
                // The slider is built from the article's image list and kept in a field so
                // onDestroy can clear it.
                sliderImageView = new SliderImageViewRoundCorner(
                        this, article.getListImages(), true);
                siv.addView(sliderImageView);
                slider.addView(layout);
                // The title format gets the category name, falling back to the plain info title
                // when the category or its name is missing.
                if (article.getCategory() != null && article.getCategory().getName() != null) {
                    setTitle(String.format(getString(R.string.home_title_guide_detail), article.getCategory().getName()));
                } else {
                    setTitle(getString(R.string.title_info));
                }
            } else {
                // A null parcelable means the extras did not carry an article, so the home page is
                // opened instead.
                openHomePage();
            }
        }
        // The back area is wired outside the article checks, so it works even when nothing was
        // loaded.
        findViewById(R.id.rl_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * Looks up every header view inside the inflated layout rather than the activity's content,
     * since the layout is not attached yet when this runs.
     */
    private void initHeaderView(View layout) {
        siv = (LinearLayout) layout.findViewById(R.id.siv);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        ivIcon = (ImageView) layout.findViewById(R.id.iv_icon);

        tvContent = (TextView) layout.findViewById(R.id.tv_content);
        ivAllIcon = (ImageView) layout.findViewById(R.id.iv_all_icon);

        ivAddress = (ImageView) layout.findViewById(R.id.iv_address);
        ivTel = (ImageView) layout.findViewById(R.id.iv_tel);
        ivWebsite = (ImageView) layout.findViewById(R.id.iv_website);

        tvAddressHint = (TextView) layout.findViewById(R.id.tv_address_hint);
        tvAddress = (TextView) layout.findViewById(R.id.tv_address);
        tvTelHint = (TextView) layout.findViewById(R.id.tv_tel_hint);
        tvTel = (TextView) layout.findViewById(R.id.tv_tel);
        tvHoursHint = (TextView) layout.findViewById(R.id.tv_hours_hint);
        tvHours = (TextView) layout.findViewById(R.id.tv_hours);
        tvWebsiteHint = (TextView) layout.findViewById(R.id.tv_website_hint);
        tvWebsite = (TextView) layout.findViewById(R.id.tv_website);

        ll2 = (LinearLayout) layout.findViewById(R.id.ll_2);
    }

}
