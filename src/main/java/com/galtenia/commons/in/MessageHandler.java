package com.galtenia.commons.in;

import com.galtenia.ui.dialog.DialogButton;

/**
 * Shows and hides the app's message, error, alert and loading dialogs. Fragments pass these calls
 * to their host activity.
 */
public interface MessageHandler {
    void hideMessage();

    void showError(String title, String message, DialogButton acceptBtn);

    void showError(String message, DialogButton acceptBtn);

    void showMessage(String title, String message, DialogButton... buttons);

    void showAlertWithIconDialog(String title, String message, int iconResId, DialogButton... buttons);

    void showLoading(String message);

    void showLoadingCancelable(String message);
}
