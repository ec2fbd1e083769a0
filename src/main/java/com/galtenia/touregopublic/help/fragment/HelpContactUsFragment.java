/*
 * Builds the contact page from the activity_contact_us layout and wires its two rows: mail opens a
 * chooser for a send intent addressed to the feedback address string, and phone dials a fixed
 * number through Util.dial. Header layout, title and whether the right button shows are supplied
 * through the CustomViewFragment hooks, the last one read from the fragment's arguments.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.utils.Util;

/**
 * Contact page of the help screens: the mail and phone rows of ContactUsActivity. The argument
 * KEY_HAS_MENU false hides the menu button (registration failure page).
 */
public class HelpContactUsFragment extends CustomViewFragment {

    /**
     * Fragment.instantiate here passes no arguments, so such an instance always shows the right
     * button; to hide it the caller must set KEY_HAS_MENU false in the arguments.
     */
    public static HelpContactUsFragment newInstance(Context context) {
        return (HelpContactUsFragment) Fragment.instantiate(context, HelpContactUsFragment.class.getName());
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contact_us, container, false);
        view.findViewById(R.id.lly_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle mail messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email_galtenia)});
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });
        view.findViewById(R.id.lly_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity held by the base class, so the tap must come while the
                // fragment is attached.
                Util.dial(mActivity, "+6500000000");
            }
        });
        return view;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.contact_us_title);
    }

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_white;
    }

    @Override
    protected boolean hasRightButton() {
        // No arguments, or arguments without the key, count as true; only an explicit false hides
        // the menu button.
        return getArguments() == null || getArguments().getBoolean(AppConstants.IntentKey.KEY_HAS_MENU, true);
    }
}
