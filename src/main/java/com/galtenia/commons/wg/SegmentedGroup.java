/*
 * Lays its radio buttons side by side unless the layout XML sets an orientation.
 */
package com.galtenia.commons.wg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Horizontal segmented control: a RadioGroup whose buttons are the segments.
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // HORIZONTAL is forced only when no android:orientation attribute is given, so an XML
        // vertical setting stays.
        if (attrs == null
                || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(HORIZONTAL);
        }
    }
}
