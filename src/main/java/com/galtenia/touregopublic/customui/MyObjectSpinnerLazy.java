/*
 * A Spinner whose items are ISpinnerObject values shown by their display string, optionally led by
 * a placeholder row. Each fillData call builds a fresh adapter. The plain variant uses
 * ObjectCustomAdapter directly; the other wraps one in NothingSelectedObjectCustomAdapter, which
 * shifts every real item down one position and shows the default string at position 0.
 * getItemAtPosition and changeSpinnerLayout go through whichever adapter fillData set last.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.model.spinner.ISpinnerObject;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.Collection;

public class MyObjectSpinnerLazy extends Spinner{

    private Context context;
    private ObjectCustomAdapter<ISpinnerObject> adapter;
    private ArrayList<ISpinnerObject> data;
    private int arrowImage;
    private Color textcolor;

    public MyObjectSpinnerLazy(Context context) {
        super(context);
        init(context);
    }

    public MyObjectSpinnerLazy(Context context, int mode) {
        super(context, mode);
        init(context);
    }

    public MyObjectSpinnerLazy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyObjectSpinnerLazy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Needs fillData first, because the adapter is created there. It must be called again after
     * each fillData, since a new adapter starts with the default item layout.
     */
    public void changeSpinnerLayout(int resId) {
        adapter.changeSpinnerLayout(resId);
    }

    protected void init(Context context) {
        this.context = context;
        this.setPopupBackgroundResource(R.drawable.common_text_field_round_corner);
        // The popup gets a rounded background and opens 2 px below the spinner.
        this.setDropDownVerticalOffset(2);
    }

    public void fillData(ArrayList<ISpinnerObject> data, String defaultString) {
        this.data = data;
        adapter = new NothingSelectedObjectCustomAdapter<>(new ObjectCustomAdapter<>(context), context, defaultString);
        adapter.addAll(this.data);
        this.setAdapter(adapter);
    }

    public void fillData(ArrayList<ISpinnerObject> data) {
        this.data = data;
        adapter = new ObjectCustomAdapter<>(context);
        adapter.addAll(this.data);
        this.setAdapter(adapter);
    }

    @Override
    public ISpinnerObject getItemAtPosition(int position){
        return adapter.getItem(position);
    }

    public class ObjectCustomAdapter<T extends ISpinnerObject> extends ArrayAdapter<T> {
        /**
         * Layout for the closed spinner's view. Its root must be a TextView, because getView casts
         * the view directly.
         */
        private int resId = R.layout.spinner_item_category_2;
        public ObjectCustomAdapter(Context context) {
            super(context, R.layout.spinner_item_category_2);
        }

        public void changeSpinnerLayout(int resId) {
            this.resId = resId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(this.resId, parent, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(getItem(position).getDisplayString());

            return convertView;
        }

        @Override
        public View getDropDownView(int position,View convertView, ViewGroup parent){
            if (convertView == null) {
                // Drop-down rows always use spinner_dropdown_item, whatever changeSpinnerLayout
                // set.
                convertView = this.getDropDownViewEmpty(parent);
            }

            TextView textView = (TextView) convertView;
            textView.setText(getItem(position).getDisplayString());

            return convertView;
        }

        public View getDropDownViewEmpty(ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, parent, false);
        }
    }

    /**
     * Wraps an adapter and shows a placeholder row at position 0.
     */
    public class NothingSelectedObjectCustomAdapter<T extends ISpinnerObject> extends ObjectCustomAdapter<T> {

        private String defaultString;
        /**
         * The wrapped adapter holds all real items; this adapter's own ArrayAdapter storage stays
         * empty because both addAll overloads forward.
         */
        private ObjectCustomAdapter<T> adapter;

        public NothingSelectedObjectCustomAdapter(ObjectCustomAdapter<T> adapter, Context context, String defaultString) {
            super(context);
            this.defaultString = defaultString;
            this.adapter = adapter;
        }

        @Override
        public void addAll(Collection<? extends T> collection) {
            adapter.addAll(collection);
        }

        @Override
        public void addAll(T ... items) {
            adapter.addAll(items);
        }

        @Override
        public void changeSpinnerLayout(int resId) {
            // Updates both adapters, but only the wrapped one's layout is used, since this class
            // overrides getView.
            super.changeSpinnerLayout(resId);
            adapter.changeSpinnerLayout(resId);
        }

        @Override
        public int getCount() {
            // Example: three items give a count of 4, and position 2 maps to item 1 of the wrapped
            // adapter.
            return adapter.getCount() + 1;
        }

        @Override
        public T getItem(int position) {
            if (position == 0) {
                return null;
            }
            else {
                return adapter.getItem(position - 1);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The placeholder is inflated fresh and ignores convertView; a null default string
                // shows an empty row.
                View v = LayoutInflater.from(context).inflate(R.layout.spinner_row_nothing_selected_gray, parent, false);
                TextView textView = ((TextView) v);
                if (defaultString != null)
                    textView.setText(defaultString);
                else
                    textView.setText("");
                return v;
            }

            return adapter.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Position 0 returns a bare View, so the placeholder shows no text in the drop-down
            // list.
            if (position > 0) {
                // A recycled view may be that bare View from position 0. Only TextViews are passed
                // on; otherwise null makes the wrapped adapter inflate a row its cast can accept.
                if (convertView instanceof TextView) {
                    return adapter.getDropDownView(position - 1, convertView, parent);
                }
                else {
                    return adapter.getDropDownView(position - 1, null, parent);
                }
            }

            return new View(context);
        }
    }
}
