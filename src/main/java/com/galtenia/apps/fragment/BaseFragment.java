/*
 * Base fragment that sends user-facing dialogs and network failures through the host activity.
 * onAttach requires the activity to implement MessageHandler and NavigationController and keeps
 * references to both. It also keeps an ActivityHelper when the activity is one, and reapplies the
 * application locale. Every dialog method here forwards to the activity's handler, so a subclass
 * can call showError or showLoading as if it owned the dialogs. Network errors become error
 * dialogs. For an expired-token response, answering the dialog logs the user out and clears stored
 * user data, then opens either the login screen or the home page.
 */
package com.galtenia.apps.fragment;

import android.content.Context;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.handler.NavigationController;
import com.galtenia.commons.fragment.AbstractNetworkFragment;
import com.galtenia.commons.in.MessageHandler;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.ui.activity.ActivityHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;

/**
 * Dialog helpers work only after onAttach, because the handler they forward to is assigned there.
 */
public abstract class BaseFragment extends AbstractNetworkFragment implements MessageHandler {

    private final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onAttach, which throws if the host activity does not implement
     * NavigationController, so it is non-null once attached.
     */
    protected NavigationController navigationController;
    /**
     * Assigned only when the host is an ActivityHelper and otherwise stays null, so subclasses
     * must check it before use.
     */
    protected ActivityHelper activityHelper;

    protected String prevTitle = "";

    /**
     * Target of every dialog call in this class. It is set only in onAttach, so it is null before
     * the fragment is attached.
     */
    private MessageHandler messageHandler;

    /**
     * The host activity's layout must contain activity_background_layout; if it does not,
     * findViewById returns null and the next line fails.
     */
    protected void setActivityBackground(int resId) {
        View reference = mActivity.findViewById(R.id.activity_background_layout);
        reference.setBackgroundResource(resId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required, so a host missing either one fails at attach time rather
        // than at the first dialog or navigation call.
        if (mActivity instanceof MessageHandler) {
            this.messageHandler = (MessageHandler) context;
        } else {
            throw new RuntimeException(
                    this.getClass().getSimpleName()
                            + " must attach from an activity and implement MessageHandler");
        }

        if (mActivity instanceof NavigationController) {
            this.navigationController = (NavigationController) context;
        } else {
            throw new RuntimeException(
                    this.getClass().getSimpleName()
                            + " must attach from an activity and implement NavigationController");
        }
        // ActivityHelper is optional; a host without it attaches normally and the field stays
        // null.
        if (mActivity instanceof ActivityHelper) {
            this.activityHelper = (ActivityHelper) mActivity;
        }

        // update locale
        GalteniaPublicApplication.setApplicationLocale();
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // A NoConnectionError shows the localized no-connection text. Any other Volley error shows
        // its own message under the generic error title, with no button.
        String message = error instanceof NoConnectionError ? getString(R.string.error_connection)
                : error.getMessage();
        showError(getString(R.string.dialog_title_error), message, null);
    }

    /**
     * Does nothing by default; subclasses override it to consume successful responses.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse jsonRes) {
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exp) {
        // Whatever the handler is currently showing is dismissed before the new dialog is shown.
        hideMessage();

        // token expired: offer to log in again or go back home
        if (response.getCode() == AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            // The body joins the server message and the localized token-expired text with ". ",
            // e.g. a server message "Invalid token" becomes "Invalid token. " followed by that
            // text.
            showMessage(getString(R.string.dialog_title_error),
                    String.format("%s. %s", response.getMessage(), getString(R.string.token_expired)),
                    DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons clear the session the same way and differ only in the
                            // destination: yes opens the token-expired login, no opens the home
                            // page. Each casts the host to BaseFragmentActivity.
                            PrefUtil.logout(mActivity);
                            PrefUtil.removeAllUserInFor(mActivity);
                            ((BaseFragmentActivity)mActivity).openTokenExpiredLogin();
                        }
                    }),
                    DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefUtil.logout(mActivity);
                            PrefUtil.removeAllUserInFor(mActivity);
                            ((BaseFragmentActivity)mActivity).openHomePage();
                        }
                    }));
        } else {
            // Any other response code shows just the server message, under the default title
            // supplied by the two-argument showError.
            showError(response.getMessage(), null);
        }
    }

    @Override
    public void hideMessage() {
        messageHandler.hideMessage();
    }

    @Override
    public void showError(String title, String message, DialogButton dialogButton) {
        messageHandler.showError(title, message, dialogButton);
    }

    @Override
    public void showError(String message, DialogButton dialogButton) {
        // Fills in the standard error title so callers pass only the message.
        messageHandler.showError(getString(R.string.dialog_title_error), message, dialogButton);
    }

    @Override
    public void showMessage(String title, String message, DialogButton... dialogButtons) {
        messageHandler.showMessage(title, message, dialogButtons);
    }

    @Override
    public void showAlertWithIconDialog(String title, String message, int iconResId, DialogButton... dialogButtons) {
        messageHandler.showAlertWithIconDialog(title, message, iconResId, dialogButtons);
    }

    @Override
    public void showLoading(String message) {
        messageHandler.showLoading(message);
    }

    @Override
    public void showLoadingCancelable(String message) {
        messageHandler.showLoadingCancelable(message);
    }
}
