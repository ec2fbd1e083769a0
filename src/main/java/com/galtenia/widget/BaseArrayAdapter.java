/*
 * ArrayAdapter subclass whose only constructor binds items to the platform's one-line text list
 * item layout.
 */
package com.galtenia.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * base class of ArrayAdapter<T>
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    public BaseArrayAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

}
