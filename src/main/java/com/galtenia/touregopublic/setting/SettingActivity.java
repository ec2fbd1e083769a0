/*
 * Shows the app version and a push-notification switch, and asks for confirmation when the switch
 * is tapped. On OK, a logged-in user's choice is posted to the server. Only a successful response
 * stores the choice in preferences and closes the screen. Cancel also closes the screen, and
 * neither Cancel nor a failed request stores anything. Every network callback calls hideMessage
 * before it hands the result to the base activity.
 */
package com.galtenia.touregopublic.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

public class SettingActivity extends HasBackActivity {

    /**
     * Its checked state is the value that is both sent to the server and later stored.
     */
    private ToggleButton menuToggle;

    private TextView tvVersion;
    private TextView tvTerm;

    private Boolean isEnable;
    /**
     * Set from the stored preference on Cancel and after a successful save.
     */
    private Boolean pushNotifyEnabled;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_setting_page;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_activity_setting_page);

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        // The version text is a fixed literal formatted into a string resource, not read from the
        // installed package.
        tvVersion.setText(getString(R.string.setting_format_version, "1.6.18"));

        // The switch shows the stored preference. A tap asks for confirmation before the change
        // is sent.
        menuToggle = (ToggleButton) findViewById(R.id.menuToggle);
        menuToggle.setChecked(PrefUtil.getEnablePushNotify(this));
        // A ToggleButton flips its checked state before its click listener runs, so the switch
        // already shows the new value while the dialog is open.
        menuToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        Bundle bundle = new Bundle();
        // Logs a screen event with an empty bundle on every creation of the activity.
        FirebaseAnalytics.getInstance(this).logEvent("Setting_Screen", bundle);
    }

    /**
     * OK sends the toggle state to the server only for a logged-in user. Cancel reloads the stored
     * preference into pushNotifyEnabled and closes the screen without sending anything.
     */
    private void showConfirmDialog() {
        DialogButton buttonOk = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user is logged in, OK does nothing more, so the switch keeps its flipped
                // state but nothing is sent or stored.
                if(PrefUtil.isLogIn(SettingActivity.this)){
                    requestChangeNotificationSetting(menuToggle.isChecked());
                }
            }
        });

        DialogButton buttonCancel = DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushNotifyEnabled = PrefUtil.getEnablePushNotify(getApplicationContext());
                finish();
            }
        });
        // The buttons are passed Cancel first, then OK.
        showMessage(getString(R.string.title_message), getString(R.string.alert_message_confirm_change_notification_setting), buttonCancel, buttonOk);
    }

    /**
     * Builds a POST request with push_notification set to 1 when on and 0 when off, for example 1
     * for a checked switch, authenticated by the stored user token.
     */
    private void requestChangeNotificationSetting(boolean isOn) {
        // Setup request
        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_CHANGE_NOTIFICATION_SETTING));

        request.post();
        request.addParam("push_notification", isOn ? 1 : 0);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        // The reply arrives through one of the three onNetwork callbacks below.
        showLoading();
        makeNetworkRequest(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        // On failure the stored preference keeps its old value even though the switch may show the
        // new one.
        hideMessage();
        super.onNetworkResponseError(response, exception);
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        hideMessage();
        super.onNetworkConnectionError(error);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        super.onNetworkResponseSuccess(response);
        // Must run before finish() so the preference is written from the switch's current state
        // while the screen still exists.
        doChangeNotificationSettings();
        finish();
    }

    /**
     * Stores the toggle state, then reads it back so pushNotifyEnabled matches what was persisted.
     */
    private void doChangeNotificationSettings() {
        PrefUtil.setEnablePushNotify(getApplicationContext(), menuToggle.isChecked());
        pushNotifyEnabled = PrefUtil.getEnablePushNotify(getApplicationContext());
    }

}
