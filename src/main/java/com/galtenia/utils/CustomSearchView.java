/*
 * Customises the platform SearchView from styled attributes at construction time. It restyles the
 * internal search plate, builds a hint that starts with a search icon and is colored from the
 * attributes, and swaps or hides the search and close buttons. Internal views are found by their
 * android: ids, and the hint is set through reflection on the inner SearchAutoComplete, whose text
 * size also sets the size given to every icon.
 */
package com.galtenia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.galtenia.galtenia.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomSearchView extends SearchView {
    protected Context context;

    public CustomSearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Attributes are read by index into the CustomSearchView styleable: 0 close icon, 1 hint
        // icon, 2 search button icon, 3 hint text, 4 plate background, 5 hint color; a is recycled
        // only after the last read.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomSearchView, 0, 0);

        //Search plate
        View plateView = findViewById(getContext().getResources().getIdentifier("android:id/search_plate", null, null));
        int bgSearchPlate = a.getResourceId(4, 0);
        if (bgSearchPlate != 0) {
            plateView.setBackgroundResource(bgSearchPlate);
        }

        //Setting start spacedrawable that keeps textview in the center
        SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");

        //Setting hint text color
        int hintColor = a.getColor(5,
                getResources().getColor(android.R.color.white));

        String hintText = a.getString(3);
        //Setting hinttext
        if (TextUtils.isEmpty(hintText)) {
            hintText = getContext().getString(R.string.hint_search);
        }
        // The mask drops the alpha byte so the font tag gets exactly six hex digits: a hint color
        // of 0x80336699 becomes #336699.
        stopHint.append(Html.fromHtml("<font color = " + String.format("#%06X", (0xFFFFFF & hintColor)) + ">" + hintText + "</font>"));

        TextView searchText = null;

        if (plateView != null) {
            searchText = (TextView) plateView.findViewById(plateView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null));
            // Typed text is always white, whatever hint color the attributes give.
            searchText.setTextColor(Color.WHITE);
        }

        int iconSize = 0;
        //Text Size
        Drawable searchDrawable = getResources().getDrawable(R.drawable.ic_search);
        try {
            // Text size and hint are reached through reflection on the internal SearchAutoComplete
            // class. Any reflection failure is printed and leaves iconSize at 0 and the
            // hint unset.
            Class<?> searchAutoCompleteClass = Class.forName("android.widget.SearchView$SearchAutoComplete");
            Method method = searchAutoCompleteClass.getMethod("getTextSize");
            // The icon is a quarter larger than the text: a text size of 40 px gives an iconSize
            // of 50.
            iconSize = (int) ((float) (Float) method.invoke(searchText) * 1.25);
            Drawable searchIcon = a.getDrawable(1);
            searchDrawable = searchIcon != null ? searchIcon : searchDrawable;
            Method setHintMethod = searchAutoCompleteClass.getMethod("setHint", CharSequence.class);
            searchDrawable.setBounds(0, 0, iconSize, iconSize);
            ImageSpan hintImage = new ImageSpan(searchDrawable);
            // Span range 1 to 2 replaces only the middle of the three spaces, so one plain space
            // stays before the icon and one after it.
            stopHint.setSpan(hintImage, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHintMethod.invoke(searchText, stopHint);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }


        ImageView searchButton = (ImageView) findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        Drawable searchButtonDrawable = a.getDrawable(2);
        if (searchButtonDrawable != null) {
            // The search button and close icons reuse iconSize from the hint step.
            searchButtonDrawable.setBounds(0, 0, iconSize, iconSize);
            searchButton.setImageDrawable(searchButtonDrawable);
        }


        Drawable closeDrawable = a.getDrawable(0);
        a.recycle();
        ImageView closeButton = (ImageView) findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));

        if (closeDrawable != null) {
            closeDrawable.setBounds(0, 0, iconSize, iconSize);
            closeButton.setImageDrawable(closeDrawable);
        } else {
            // Without a close drawable attribute the close button is hidden rather than left with
            // its default icon.
            closeButton.setVisibility(GONE);
        }

    }

}
