/*
 * Holds a dialog button's label, click listener and optional tag, built through static factories.
 * Only the tag can change after construction.
 */
package com.galtenia.ui.dialog;

import android.view.View;

public class DialogButton {
  private String label;
  private View.OnClickListener listener;
  private Object tag;

  public static DialogButton newInstance(String label, View.OnClickListener listener) {
    DialogButton newIns = new DialogButton();
    newIns.label = label;
    newIns.listener = listener;
    return newIns;
  }

  /**
   * Works like the two-argument factory but also stores the tag through setTag.
   */
  public static DialogButton newInstance(String label, View.OnClickListener listener, Object tag) {
    DialogButton newIns = new DialogButton();
    newIns.label = label;
    newIns.listener = listener;
    newIns.setTag(tag);
    return newIns;
  }

  /**
   * The label stays null here, so getLabel returns null for buttons built this way.
   */
  public static DialogButton newInstance(View.OnClickListener listener) {
    DialogButton newIns = new DialogButton();
    newIns.listener = listener;
    return newIns;
  }

  public String getLabel() {
    return label;
  }

  public View.OnClickListener getListener() {
    return listener;
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }
}
