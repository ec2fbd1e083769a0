/*
 * Fills a spinner from a list of strings, using the platform's plain item and dropdown layouts.
 */
package com.galtenia.commons.wg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Spinner showing a plain list of texts.
 */
public class SpinnerViewCustom extends Spinner {

    public SpinnerViewCustom(Context context) {
        super(context);
    }

    public SpinnerViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> data) {
        // Each call builds a fresh adapter over data, replacing whatever the spinner showed
        // before.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
