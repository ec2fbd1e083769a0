/*
 * Shows the contact screen, with a location header and two rows that start an email or a phone
 * call. onCreate fills or hides the header from saved preferences, then attaches click handlers to
 * the mail and phone rows.
 */
package com.galtenia.touregopublic.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

public class ContactUsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Location values are read from PrefUtil only when a current location is saved; otherwise they
     * stay empty.
     */
    String nearLocation  = "";
    String countryName   = "";
    String countryCode   = "";
    String currentloc    = "";

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);
        setTitleV2(R.string.contact_us_title);

        currentloc = PrefUtil.getCurrentloc(getApplicationContext());

        // The location header is only filled in when a current location has been saved; otherwise
        // it is hidden.
        if(currentloc == null || currentloc.equals("")){
            hideLocationName();
        } else {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName  = PrefUtil.getCountryName(getApplicationContext());
            countryCode  = PrefUtil.getCountryCode(getApplicationContext());

            // The header is set only when all three values are non-null, and it is hidden only
            // when all three are empty, so a partial location (for example, a country but no
            // nearby place) is still shown.
            if(nearLocation != null && countryName != null && countryCode != null){
                setLocationName(nearLocation ,countryName ,countryCode);
            }

            if("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)){
                hideLocationName();
            }
        }


        findViewById(R.id.lly_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = getString(R.string.feedback_email_galtenia);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" MIME type limits the chooser to apps that handle email
                // messages; the address comes from a string resource and is passed as a
                // one-element array, as EXTRA_EMAIL requires.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });

        findViewById(R.id.lly_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.dial receives this activity as its context, along with a fixed number.
                Util.dial(ContactUsActivity.this, "+6500000000");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
