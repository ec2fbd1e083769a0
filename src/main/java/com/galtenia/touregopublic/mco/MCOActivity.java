/*
 * Base activity for the MCO screens. It sets the action bar layout, makes the left button act as
 * back, and makes the right button ask for confirmation before returning home. On network failures
 * it hides any loading message, shows a connection-error dialog for connection errors, and passes
 * response errors on to the parent handler.
 */
package com.galtenia.touregopublic.mco;

import android.view.View;

import com.android.volley.VolleyError;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class MCOActivity extends HasBackActivity {


    @Override
    protected void onRightButtonClick(View v) {
        // The No button has no listener; only Yes acts, opening the home page.
        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.quit_mco), -1,
                DialogButton.newInstance(getString(R.string.btn_no), null),
                DialogButton.newInstance(getString(R.string.btn_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHomePage();
                    }
                }));
    }

    @Override
    protected void onLeftButtonClick(View v) {
        // The left action-bar button behaves like the system back key.
        onBackPressed();
    }

    @Override
    protected boolean hasRightButton() {
        return true;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_mco_action_bar;
    }

    @Override
    protected boolean hasLeftButton() {
        return true;
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        hideMessage();

        showAlertWithIconDialog(getString(R.string.dialog_title_error),
                getString(R.string.error_connection), R.drawable.alert, null);
	}
    @Override
    public void onNetworkResponseError(NetworkJsonResponse restAPIResponse, RestClientException e) {
        // Hides the message before the parent handles the error, so a subclass that calls super
        // has it hidden whatever the response code.
        hideMessage();
        super.onNetworkResponseError(restAPIResponse, e);
    }

    public void promptAlertNotInZone(){
        // OK has an empty listener, so the user stays on the current screen.
        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.not_in_refund_zone), R.drawable.alert,
                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick (View v){
                    }
                }));
    }
}
