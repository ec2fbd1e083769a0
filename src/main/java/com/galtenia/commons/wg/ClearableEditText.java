package com.galtenia.commons.wg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clearable text field under this package's name; the class is com.galtenia.widget.ClearableEditText.
 */
public class ClearableEditText extends com.galtenia.widget.ClearableEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
