package com.galtenia.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amount input: refuses an edit that would leave more than two digits after the decimal point.
 */
public class PointLengthFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > DECIMAL_DIGITS)
            return dest.subSequence(dstart, dend);
        return null;
    }
}
