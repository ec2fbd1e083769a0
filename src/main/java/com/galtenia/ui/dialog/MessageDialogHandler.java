/*
 * Declares how error, message, confirmation and loading dialogs are shown and hidden, with
 * DialogButton supplying each button's label and listener.
 */
package com.galtenia.ui.dialog;

public interface MessageDialogHandler {
  //show
  void showError(String title, String message, DialogButton button);

  void showMessage(String title, String message, DialogButton button);

  void showConfirmation(String title, String message, DialogButton positiveButton, DialogButton negativeButton);

  void showLoading(String message);

  void hideConfirm();

  void hideMessage();

  void hideError();

  void hideLoading();
}
