/*
 * An EditText that treats a finger lift over its right compound drawable as a button press. It
 * reports that press to an OnRightButtonClick listener instead of doing normal text handling.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EdittextWithRightButton extends EditText {
    /**
     * An interface for press events.
     */
    public interface OnRightButtonClick
    {
        public void onRightButtonClick();
    }

    OnRightButtonClick rightButtonListener;

    public void setRightButtonListener(OnRightButtonClick listener)
    {
        rightButtonListener = listener;
    }

    public EdittextWithRightButton(Context context)
    {
        super(context);
    }


    public EdittextWithRightButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EdittextWithRightButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // getCompoundDrawables returns left, top, right and bottom in that order, so index 2
            // is the right drawable, and it is null when none is set.
            Drawable drawableRight = getCompoundDrawables()[2];

            // This compares the view-local x of the touch with the view width, less the
            // drawable width.
            if(drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width()))
            {
                // With a width of 300 and a 40-pixel drawable, a lift at x of 260 or more counts
                // as a press.
                if(rightButtonListener != null)
                {
                    rightButtonListener.onRightButtonClick();

                    // Returning false skips the EditText's own handling of this lift. Without a
                    // listener, the event falls through to super.
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
