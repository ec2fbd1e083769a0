/*
 * CheckedTextView that loads its typeface from the app assets at fonts/<name>.ttf. The name comes
 * from the rml_typeface XML attribute when the view is built, or later through setFontFace.
 * Attribute handling is skipped in the layout editor.
 */
package com.galtenia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.rml.ui.support.R;

/**
 * CheckedTextView with  {@code rml_typeface} feature.
 * <pre class="prettyprint">
 * &lt;com.galtenia.widget.CustomFontCheckedTextView
 *   xmlns:rml="http://schemas.android.com/res-auto"
 *   rml:rml_typeface="roboto_regular"/&gt;
 * </pre>
 */
public class CustomFontCheckedTextView extends CheckedTextView {

	public CustomFontCheckedTextView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setTypeFace(attrs);
	}

	public CustomFontCheckedTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTypeFace(attrs);
	}

	public CustomFontCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeFace(attrs);
	}

	public CustomFontCheckedTextView(Context context) {
		super(context);
		// Without attributes no font name can be read, so the default typeface stays.
		setTypeFace(null);
	}

	/**
	 * E.g. "roboto_regular" loads fonts/roboto_regular.ttf from the assets.
	 */
	public void setFontFace(String assetName) {
	    Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                String.format("fonts/%s.ttf", assetName));
        if (tf == null) {
            throw new IllegalArgumentException("Can't find the font: " + assetName);
        }
        setTypeface(tf);
	}

	/**
	 * set custom font from the {@code rml_typeface} attribute
	 * 
	 * @param attrs
	 *            attributes of the view
	 */
	private void setTypeFace(AttributeSet attrs) {
		// The layout editor preview does not load the font from assets.
		if (!isInEditMode()) { // Don't want when in EditMode
			if (attrs != null) {
				// Reads the attribute through the CustomFontTextView styleable, so both views
				// accept the same rml_typeface attribute.
				TypedArray a = getContext().obtainStyledAttributes(attrs,
						R.styleable.CustomFontTextView);
				String typeface = a
						.getString(R.styleable.CustomFontTextView_rml_typeface);
				// The string has already been read out, so the TypedArray can be returned to the
				// pool here.
				a.recycle();

				// A missing or empty attribute leaves the default typeface in place.
				if (!TextUtils.isEmpty(typeface)) {

					Typeface tf = Typeface.createFromAsset(getContext()
							.getAssets(),
							String.format("fonts/%s.ttf", typeface));
					if (tf == null) {
						throw new IllegalArgumentException(
								"Can't find the font: " + typeface);
					}
					setTypeface(tf);
					invalidate();
				}
			}
		}
	}
}
