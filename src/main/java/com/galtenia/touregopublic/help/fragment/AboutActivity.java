/*
 * Shows the About screen with a footer bar (not in its home state) and three rows that open About
 * Us, terms and conditions, and privacy pages. onCreate makes this activity the click listener of
 * each row, and onClick switches on the clicked view's id: the About Us row picks a bundled HTML
 * page by the stored locale code, while the other two rows call helpers from the base activity.
 */
package com.galtenia.touregopublic.help.fragment;

import android.os.Bundle;
import android.view.View;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Override
    protected boolean hasFooterBar() {
        return true;
    }
    @Override
    protected boolean isHomeFooterState() {
        return false;
    }
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each of these ids must exist in activity_about, since the result of findViewById is used
        // directly.
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.ll_term_condition).setOnClickListener(this);
        findViewById(R.id.ll_privacy_policy).setOnClickListener(this);
        setTitle(R.string.menu_about);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about_us:
                // The locale is compared case-insensitively and re-read in each branch; "zh", "id"
                // and "ja" get their own page, and any other code, for example "fr", falls through
                // to the English page. All four pages share one title.
                if(PrefUtil.getLocaleCode(this).equalsIgnoreCase("zh"))
                    openAboutUs("file:///android_asset/help/about_us_chi.html", R.string.help_about_us_title);
                else if(PrefUtil.getLocaleCode(this).equalsIgnoreCase("id"))
                    openAboutUs("file:///android_asset/help/about_us_ind.html", R.string.help_about_us_title);
                else if(PrefUtil.getLocaleCode(this).equalsIgnoreCase("ja"))
                    openAboutUs("file:///android_asset/help/about_us_jap.html", R.string.help_about_us_title);
                else
                    openAboutUs("file:///android_asset/help/about_us_eng.html", R.string.help_about_us_title);
                break;
            case R.id.ll_term_condition:
                openTermAndConditionPage();
                break;
            case R.id.ll_privacy_policy:
                openPrivacyPage();
                break;

        }
    }
}
