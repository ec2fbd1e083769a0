/*
 * Keeps a clear button in the right compound-drawable slot in step with focus and text: the text
 * watcher and onFocusChanged both call updateClearButton, and onTouchEvent empties the field on a
 * release over that button, which through the watcher hides it again.
 */
package com.galtenia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while the field has focus and text;
 * tapping it empties the field. Subclasses extend setup(), which every constructor calls.
 */
public class ClearableEditText extends EditText {

    /**
     * Null until setup runs; updateClearButton returns early while it is null, which covers calls
     * made before setup.
     */
    private Drawable clearButton;

    public ClearableEditText(Context context) {
        super(context);
        setup();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    protected void setup() {
        clearButton = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Square of 1.2 times the text size in pixels, so 40px text gives a 48px button;
        // setCompoundDrawables uses these bounds as they are.
        int size = (int) (getTextSize() * 1.2f);
        clearButton.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacting here shows the button with the first typed character and hides it once
                // the field is emptied.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state from any text the layout already gave and the current focus.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        if (clearButton == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The button shows only while the field has focus and holds at least one character.
        boolean show = isFocused() && length() > 0;
        Drawable right = show ? clearButton : null;
        // Compares references so the drawables are only reset on a real change; the left, top and
        // bottom drawables are kept.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only a release while the button shows, inside the strip at the right edge: width
        // 500, right padding 20 and a 48px button accept x from 432 up.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearButton
                && clearButton != null
                && event.getX() >= getWidth() - getPaddingRight() - clearButton.getBounds().width()) {
            setText("");
            // Consuming the event keeps EditText from moving the cursor for this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
