/*
 * Edit text built on ClearableEditText that reports taps on its left compound drawable to a
 * listener while keeping normal editing. The drawable is captured once in setup and kept in
 * leftButton, and onTouchEvent compares each finger-lift position against that drawable's width.
 */
package com.galtenia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galtenia.widget.listener.OnDrawableClickListener;

public class ClickOnDrawableEditText extends ClearableEditText {

  /**
   * Left compound drawable as seen when setup ran; null disables the tap check.
   */
  private Drawable leftButton;
  private OnDrawableClickListener onDrawableLeftClickListener;

  public ClickOnDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public ClickOnDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ClickOnDrawableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ClickOnDrawableEditText(Context context) {
    super(context);
  }

  @Override
  protected void setup() {
    super.setup();
    final Drawable[] drawables = getCompoundDrawables();

    // getCompoundDrawables orders its result left, top, right, bottom, so index 0 is the left
    // drawable.
    leftButton = drawables[0];
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // Fires on finger lift when the view-local x falls within the drawable's width plus left
        // padding; the event still goes to super so normal editing keeps working.
        if (leftButton != null
                && onDrawableLeftClickListener != null
                && event.getX() <= (leftButton.getBounds().width() + getPaddingLeft())) {
          onDrawableLeftClickListener.onClick(this);
        }
        break;
    }
    // The touch result always comes from the superclass, so the drawable tap never consumes the
    // event.
    return super.onTouchEvent(event);
  }

  /**
   * Passing null turns the drawable tap off without touching editing.
   */
  public void setOnDrawableLeftClickListener(OnDrawableClickListener onDrawableLeftClickListener) {
    this.onDrawableLeftClickListener = onDrawableLeftClickListener;
  }
}
