/*
 * Vertical LinearLayout that pairs an ExpandableTextView at child 0 with a
 * CustomFontCheckedTextView button at child 1. The text view's inline link is turned off, so this
 * button flips its own checked state and label and then toggles the text. Children come from XML
 * when present, or are created. Layouts built from XML run initialize in onFinishInflate, and the
 * other constructors run it directly. As the text view's listener, the layout hides the button
 * when the text fits.
 */
package com.galtenia.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rml.ui.support.R;

public class ExpandableTextViewWithButton extends LinearLayout implements View.OnClickListener, ExpandableTextView.OnSetUpExpanableText {
  private ExpandableTextView textView;
  private CustomFontCheckedTextView checkedTextView;
  /**
   * Labels indexed by the checked state: 0 while unchecked (collapsed), 1 while checked
   * (expanded).
   */
  private String[] checkTextViewTextSelector = new String[]{"View more ", "View less "};
  private int checkMarkResId = R.drawable.rml_ic_navigation_arrow_drop_selector;
  /**
   * Kept from the two-argument constructor for use in onFinishInflate.
   */
  AttributeSet attrs;

  public ExpandableTextViewWithButton(Context context) {
    super(context);
    initialize(context, null);

  }

  public ExpandableTextViewWithButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.attrs = attrs;


  }

  public ExpandableTextViewWithButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize(context, attrs);
  }

  public ExpandableTextViewWithButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context, attrs);
  }

  @Override
  public void setOrientation(int orientation) {
    // Any requested orientation is replaced with VERTICAL.
    super.setOrientation(VERTICAL);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Runs after XML children exist so they can be reused; a view built in code never gets here,
    // so the constructors it uses initialize it instead.
    initialize(getContext(), attrs);
  }

  private void initialize(Context context, AttributeSet attrs) {
    // Reuses the first XML child when it is an ExpandableTextView, otherwise creates one.
    textView = findExpandableTextView();
    if (textView == null) {
      textView = new ExpandableTextView(context);
    }
    checkedTextView = findCheckedButton();
    if (checkedTextView == null) {
      checkedTextView = new CustomFontCheckedTextView(context);
    }
    // All children are removed and the two views are added back in a fixed order, so any other XML
    // children are dropped and the indexes 0 and 1 hold.
    removeAllViews();
    setOrientation(VERTICAL);
    checkedTextView.setCheckMarkDrawable(checkMarkResId);
    checkedTextView.setOnClickListener(this);
    checkedTextView.setChecked(false);
    checkedTextView.setText(checkTextViewTextSelector[0]);
    // The text view shows only the cut text; the button below does the toggling.
    textView.setExpandable(false);

    LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    addView(textView, textViewParams);

    LayoutParams checkedTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    addView(checkedTextView, checkedTextViewParams);
  }

  /**
   * Sets the checkmark to the given Drawable. It will be used to be the visual
   * representation of the checked state.
   *
   * @param resId
   *            - Drawable/resource id.
   */
  public void setCheckMarkDrawable(int resId) {
    checkedTextView.setCheckMarkDrawable(resId);
  }

  /**
   * Labels to shown in Expandable buttons
   *
   * @param viewMoreLabel
   *            - viewMore button label
   * @param viewLessLabel
   *            - viewLess button label
   */
  public void setViewMoreLabel(String viewMoreLabel, String viewLessLabel) {
    checkTextViewTextSelector[0] = viewMoreLabel;
    checkTextViewTextSelector[1] = viewLessLabel;
    // The label is refreshed right away so it matches the current checked state.
    checkedTextView.setText(checkedTextView.isChecked() ? checkTextViewTextSelector[1] : checkTextViewTextSelector[0]);
  }

  public void setMaxLines(int maxLines) {
    textView.setMaxLines(maxLines);
  }

  public void setText(Spanned spanText) {
    textView.setExpandableText(spanText);
  }

  public void setFontFace(String assetName) {
    textView.setFontFace(assetName);
    checkedTextView.setFontFace(assetName);
  }

  @Override
  public void onClick(View v) {

    // The checked state is flipped first, so the label chosen next and the text toggle match the
    // new state.
    checkedTextView.setChecked(!checkedTextView.isChecked());
    checkedTextView.setText(checkedTextView.isChecked() ? checkTextViewTextSelector[1] : checkTextViewTextSelector[0]);
    textView.toggle();
  }

  private ExpandableTextView findExpandableTextView() {
    try {
      // A first child of another type fails the cast and is caught, so null is returned and
      // initialize creates a new text view.
      ExpandableTextView view = (ExpandableTextView) getChildAt(0);
      if (view != null) {
        // Only a text view found this way is registered for the show or hide callback.
        view.setOnMeasureExpanableText(this);
      }
      return view;
    } catch (Exception e) {

    }
    return null;

  }

  private CustomFontCheckedTextView findCheckedButton() {
    try {
      // A second child that is not a CustomFontCheckedTextView also gives null.
      return (CustomFontCheckedTextView) getChildAt(1);
    } catch (Exception e) {

    }
    return null;
  }

  public void hideExpandButton() {
    if (checkedTextView != null) {
      // GONE also removes the button's space from the layout.
      checkedTextView.setVisibility(GONE);
    }
  }

  @Override
  public void getLastExpandedTextIndex(int textSize) {
  }

  @Override
  public void shouldShowExpandaleButton(boolean shouldShow) {
    // Only hides the button; a true value does not show it again.
    if (!shouldShow) {
      hideExpandButton();
    }
  }
}
