package com.galtenia.commons.wg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.galtenia.utils.services.ShareUtils;

/**
 * Posts the text given in FACEBOOK_SHARE_TEXT_KEY to the user's Facebook feed (login with publish
 * permission, then ShareUtils posts it) and closes when the login screen returns.
 */
public class FacebookShareActivity extends Activity {

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        ShareUtils.shareFacebookText(this, callbackManager, getIntent().getStringExtra("FACEBOOK_SHARE_TEXT_KEY"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
