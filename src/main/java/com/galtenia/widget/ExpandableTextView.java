/*
 * TextView that shows either the first lines of originalText followed by a clickable "View
 * more..." link, or the full text followed by "View less...". It records the limit from
 * setMaxLines while the underlying view shows unlimited lines, so the line count covers the whole
 * text. It also cuts the text itself instead of ellipsizing. Each measure pass and each toggle
 * rebuilds the shown text in updateExpandable, and a listener is told whether an expand control is
 * needed.
 */
package com.galtenia.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * TextView that can be collapsed to a maximum number of lines and expanded again.
 */
public class ExpandableTextView extends CustomFontTextView {

  /**
   * Limit set through setMaxLines; stays 0 until that is called.
   */
  private int originalMaxLines;
  private int currentMaxLines;
  private int viewMoreTextColor;
  private String viewMoreText = "View more...";
  private String viewLessText = "View less...";
  private String shortText;
  private Spanned originalText;
  /**
   * Kept so updateExpandable can measure again with the same width after replacing the text.
   */
  private int widthMeasureSpec;
  private boolean isExpandable = true;
  OnSetUpExpanableText onMeasureExpanableText;

  public ExpandableTextView(Context context) {
    super(context);
    setup();
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setup();
  }

  public void setOnMeasureExpanableText(OnSetUpExpanableText onMeasureExpanableText) {
    this.onMeasureExpanableText = onMeasureExpanableText;
  }

  private void setup() {
    viewMoreTextColor = getResources().getColor(android.R.color.holo_blue_light);
  }

  public void setExpandableText(String text) {
    super.setText(text);
    // A plain string is wrapped as a Spanned so that updateExpandable can cut it with subSequence.
    originalText = new SpannableStringBuilder(text);
    updateExpandable();
  }

  public void setExpandableText(Spanned spanText) {
    super.setText(spanText);
    originalText = spanText;
    updateExpandable();
  }

  @Override
  public void setMaxLines(int maxLines) {
    originalMaxLines = maxLines;
    currentMaxLines = originalMaxLines;
    // The view itself shows every line, so getLineCount reports the full text's line count and
    // this class applies the limit by cutting text.
    super.setMaxLines(Integer.MAX_VALUE);
  }

  @Override
  public void setEllipsize(TextUtils.TruncateAt where) {
    // Any requested ellipsizing is dropped, because an ellipsis would hide the appended link text.
    super.setEllipsize(null);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    this.widthMeasureSpec = widthMeasureSpec;
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Nothing is rebuilt until one of the setExpandableText methods has stored text.
    if (originalText != null) {
      updateExpandable();
    }
  }

  /**
   * currentMaxLines of -1 means expanded. Collapsed text ends at the last visible line, e.g. max 3
   * cuts at getLineEnd(2). Text shorter than the limit is left as it is, and the listener hides the
   * button.
   */
  private void updateExpandable() {
    if (getLineCount() < originalMaxLines) {
      // Before the first layout there are no lines yet, so the button is left as it is.
      if (onMeasureExpanableText != null && getLayout() != null) {
        onMeasureExpanableText.shouldShowExpandaleButton(false);
      }
      return;
    }

    SpannableStringBuilder expandableText = new SpannableStringBuilder();
    // Stays empty if neither branch below applies, so no link is appended.
    String buttonText = "";

    if (currentMaxLines == -1) {
      buttonText = viewLessText;
      expandableText.append(originalText);
    } else if (getLineCount() >= currentMaxLines) {
      buttonText = viewMoreText;
      // Without a layout there are no line ends, and the collapsed text stays empty.
      if (getLayout() != null) {
        expandableText.append(originalText.subSequence(0, getLayout().getLineEnd(currentMaxLines - 1)));
      }
    }

    // tell the listener whether an expand button is needed
    if (onMeasureExpanableText != null && !TextUtils.isEmpty(expandableText.toString())) {
      // Called only when there is rebuilt text to show, so an empty result does not change the
      // button.
      onMeasureExpanableText.shouldShowExpandaleButton(!(getLineCount() < currentMaxLines
              && (getLineCount() != currentMaxLines || !originalText.equals(expandableText.toString().trim()))));
    }

    // In expandable mode the link label is appended and made clickable; otherwise only the cut or
    // full text is shown.
    if (isExpandable) {
      expandableText.append(buttonText);
      shortText = expandableText.toString();
      // ClickableSpan only receives taps when the link movement method is installed.
      setMovementMethod(LinkMovementMethod.getInstance());
      // The span covers exactly the label, e.g. "abc View more..." spans from index 4 to the end.
      expandableText.setSpan(new NoUnderLineClickableSpan() {

        @Override
        public void onClick(View view) {
          toggle();

        }

      }, shortText.indexOf(buttonText),
              shortText.indexOf(buttonText) + buttonText.length(), 0);
      super.setText(expandableText);
      // A height spec of 0 means UNSPECIFIED mode, so the height is measured again to fit the new
      // text.
      super.onMeasure(widthMeasureSpec, 0);
    } else {
      // Without the inline link the text ends at the cut point, leaving toggling to an outside
      // control.
      super.setText(expandableText);
      super.onMeasure(widthMeasureSpec, 0);
    }


  }

  public boolean isExpandable() {
    return isExpandable;
  }

  public void setExpandable(boolean expandable) {
    isExpandable = expandable;
  }

  /**
   * Returns the recorded limit, not the unlimited value actually applied to the view.
   */
  @Override
  public int getMaxLines() {
    return originalMaxLines;
  }

  public void toggle() {
    // Flips between collapsed and expanded, e.g. 3 becomes -1 and -1 becomes 3.
    currentMaxLines = (currentMaxLines == -1) ? originalMaxLines : -1;
    updateExpandable();
  }

  /**
   * Link span drawn without underline and in viewMoreTextColor.
   */
  abstract class NoUnderLineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setUnderlineText(false);
      ds.setColor(viewMoreTextColor);
    }

  }

  public interface OnSetUpExpanableText {
    void getLastExpandedTextIndex(int textSize);

    /**
     * Receives false when the text fits within the limit, and true when the text has been cut or
     * expanded.
     */
    void shouldShowExpandaleButton(boolean shouldShow);
  }
}
