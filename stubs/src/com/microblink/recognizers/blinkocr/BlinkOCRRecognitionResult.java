// Stand-in for com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult of the (older) BlinkID SDK (outside
// code no registry serves): a result whose fields come from named parsers, grouped per document region. Each group
// is a Bundle in the result holder, under the group's name, holding the parsed strings under the parsers' names.
package com.microblink.recognizers.blinkocr;

import android.os.Bundle;
import android.os.Parcel;

import com.microblink.recognizers.BaseRecognitionResult;

public abstract class BlinkOCRRecognitionResult extends BaseRecognitionResult {

    protected BlinkOCRRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmpty) {
        super(nativeContext, isUncertain, isEmpty);
    }

    protected BlinkOCRRecognitionResult(Parcel in) {
        super(in);
    }

    /** The value of parser parserName in group parserGroup, or null if it read nothing. */
    public String getParsedResult(String parserGroup, String parserName) {
        Bundle group = getResultHolder().getBundle(parserGroup);
        return group == null ? null : group.getString(parserName);
    }
}
