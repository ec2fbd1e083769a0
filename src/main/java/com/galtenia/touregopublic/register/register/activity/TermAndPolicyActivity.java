package com.galtenia.touregopublic.register.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;

public class TermAndPolicyActivity extends HasBackActivity {
    private WebView wbTerm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wbTerm = (WebView) findViewById(R.id.wbTerm);
        setTitle(R.string.title_term_policy);
        // The terms page is loaded first as the default; the privacy check below may replace it.
        wbTerm.loadUrl("file:///android_asset/help/termandcondition.html");

        Intent intent = getIntent();
        if(intent !=null) {
            Bundle valuesb = intent.getExtras();
            if (valuesb != null) {
                String privacyTermCondition = valuesb.getString("KEY_FROM_PRIVACY_TERM_CONDITION");
                // With the constant on the left, equalsIgnoreCase returns false for a null or
                // absent extra, so the terms page stays.
                if ( "file:///privacy".equalsIgnoreCase(privacyTermCondition)) {
                    setTitle(R.string.help_privacy_policy);
                    wbTerm.loadUrl("file:///android_asset/help/privacypolicy.html");
                }
            }
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_term_and_policy;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    protected boolean hasFooterBar() {
        return false;
    }
}
