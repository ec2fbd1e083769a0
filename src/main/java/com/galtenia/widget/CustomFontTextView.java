/*
 * Applies a font from the app's assets: the attribute constructors read the font name from the
 * rml_typeface attribute and pass it to setFontFace, which code can also call directly.
 */
package com.galtenia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rml.ui.support.R;

/**
 * TextView with the {@code rml_typeface} attribute (a font under assets/fonts/, without ".ttf"),
 * like CustomFontCheckedTextView.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeFace(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(attrs);
    }

    public CustomFontTextView(Context context) {
        // Without attributes there is no font name, so the default typeface stays.
        super(context);
    }

    /** Loads assets/fonts/<assetName>.ttf and applies it. */
    public void setFontFace(String assetName) {
        // A name such as "bold" loads fonts/bold.ttf; Typeface.createFromAsset throws a
        // RuntimeException when the asset does not exist.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s.ttf", assetName)));
    }

    private void setTypeFace(AttributeSet attrs) {
        // Skipped in the layout editor preview, and when the view was built without an attribute
        // set.
        if (isInEditMode() || attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String typeface = a.getString(R.styleable.CustomFontTextView_rml_typeface);
        // Recycled right after the string is read, since typed arrays are pooled and must not be
        // kept.
        a.recycle();
        if (!TextUtils.isEmpty(typeface)) {
            setFontFace(typeface);
        }
    }
}
