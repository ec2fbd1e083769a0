/*
 * Shows a first-login terms page and asks the user whether to update their login credentials now
 * or later. onCreate fills the WebView with HTML from a string resource. Link taps inside that
 * page come back through CustomWebviewClient to onLinkClick. The accept button opens a two-choice
 * dialog, and each choice stores the answer with PrefUtil before leaving the screen. The back key
 * is swallowed, so the dialog is the only way forward.
 */
package com.galtenia.touregopublic.login.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.wg.CustomWebviewClient;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;

public class DeclarationActivity extends HasBackActivity implements CustomWebviewClient.OnLinkClick{
    /**
     * Holds the terms-and-policy HTML rather than plain text, despite the tv prefix.
     */
    private WebView tvTermAndPolicy;
    @Override
    public void openMyProfileScreen() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.add_receipt_header);

        // The base URL points relative links and images in the HTML resource at the app's assets
        // folder.
        tvTermAndPolicy = (WebView) findViewById(R.id.tvTermAndPolicy);
        tvTermAndPolicy.loadDataWithBaseURL("file:///android_asset",getString(R.string.first_time_term_of_use), "text/html", "UTF-8", null);
        tvTermAndPolicy.getSettings().setJavaScriptEnabled(true);
        // Colour 0 is fully transparent ARGB, so the activity background set above shows through
        // the page.
        tvTermAndPolicy.setBackgroundColor(0);
        tvTermAndPolicy.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // The activity is passed both as context and as the OnLinkClick listener, so link taps
        // reach onLinkClick below.
        tvTermAndPolicy.setWebViewClient(new CustomWebviewClient(this,this));

        final TextView btnAccept = (TextView) findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button defers the update and the second starts it; each writes the
                // opposite flag value.
                showMessage(getString(R.string.title_message),
                        getString(R.string.update_login_credentials),
                        DialogButton.newInstance(getString(R.string.btn_update_later), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes this screen, records that the credential-change screen
                                // should not be shown, then goes home.
                                finish();
                                PrefUtil.setShowChangeCredentialActivity(DeclarationActivity.this,false);
                                openHomePage();
                            }
                        }),
                        DialogButton.newInstance(getString(R.string.btn_update_now), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores true before moving on, so the credential update is still
                                // recorded as pending.
                                PrefUtil.setShowChangeCredentialActivity(DeclarationActivity.this,true);
                                openMyProfileScreen();
                            }
                        }));
            }
        });
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.first_time_login_declaration;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    /**
     * Opens every link tapped in the terms page through openTermAndPolicyPage instead of inside
     * the WebView.
     */
    @Override
    public void onLinkClick(String url) {
        openTermAndPolicyPage(url);
    }

    /**
     * Left empty without calling super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
