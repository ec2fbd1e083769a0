/*
 * Chooser shown when the account has both an email and a phone number. It displays both values,
 * and tapping either row opens the second-step screen with only that channel and the username.
 */
package com.galtenia.touregopublic.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.commons.fragment.CustomFragmentWhiteHeader;
import com.galtenia.galtenia.R;

public class ForgotPasswordSelectResetMethodFragment extends CustomFragmentWhiteHeader implements View.OnClickListener {
    private TextView tvEmail;
    private TextView tvMobile;
    private RelativeLayout rlEmail;
    private RelativeLayout rlMobile;

    /**
     * Read from the arguments in getContentView, then forwarded unchanged by onClick.
     */
    private String email, mobile, username;

    public static ForgotPasswordSelectResetMethodFragment newInstance(Context context, Bundle bd) {
        return (ForgotPasswordSelectResetMethodFragment) Fragment.instantiate(context, ForgotPasswordSelectResetMethodFragment.class.getName(), bd);
    }


    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password_select_method, container, false);

        // Missing keys default to "", and all three fields stay null if no arguments bundle was
        // passed.
        Bundle bundle = getArguments();
        if(bundle != null){
            email = bundle.getString("email","");
            mobile = bundle.getString("mobile","");
            username = bundle.getString("username","");
        }
        tvEmail = (TextView) view.findViewById(R.id.txt_email);
        tvEmail.setText(email);

        // The whole row is the tap target, not just the text inside it.
        rlEmail = (RelativeLayout) view.findViewById(R.id.rl_email);
        rlEmail.setOnClickListener(this);


        tvMobile = (TextView) view.findViewById(R.id.txt_phone_number);
        tvMobile.setText(mobile);

        rlMobile = (RelativeLayout) view.findViewById(R.id.rl_mobile);
        rlMobile.setOnClickListener(this);
        return view;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.forgot_pwd);
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the chosen channel is put in the bundle. The next screen then reads "" for the
        // other one, so its email-first check picks the channel tapped here.
        if(v.getId() == R.id.rl_email){
            Bundle bd = new Bundle();
            bd.putString("email", email);
            bd.putString("username", username);
            navigationController.openForgotPasswordSelectResetMethod2(bd);
        }
        else if(v.getId() == R.id.rl_mobile){
            Bundle bd = new Bundle();
            bd.putString("mobile", mobile);
            bd.putString("username", username);
            navigationController.openForgotPasswordSelectResetMethod2(bd);
        }
    }
}
