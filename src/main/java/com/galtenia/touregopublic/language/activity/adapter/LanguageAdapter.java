/*
 * Backs a ListView of LanguageModel entries shown as a single-choice radio list. mSelectedPosition
 * holds the checked row, with -1 meaning none. Each call that changes it or the data calls
 * notifyDataSetChanged, so getView redraws with the checked radio and semibold font on that row
 * only. getIndexSelected maps a language code to a row index, which the caller passes to
 * setSelectedPosition.
 */
package com.galtenia.touregopublic.language.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.TypefaceCompat;

import com.galtenia.model.LanguageModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so an adapter built with the context-only constructor reports zero rows
     * instead of failing.
     */
    private List<LanguageModel> mLanguageList = new ArrayList<LanguageModel>();
    /**
     * -1 means no row is checked; getSelectedItem returns null for it.
     */
    private int mSelectedPosition = -1;


    public LanguageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later append calls add to the caller's
     * list.
     */
    public LanguageAdapter(Context context, List<LanguageModel> list) {
        this.mContext = context;
        mLanguageList = list;
    }

    /**
     * Copies the input, and turns null into an empty list, so later appends never change the
     * caller's list.
     */
    public void setListData(List<LanguageModel> list) {
        if (list == null) {
            mLanguageList = new ArrayList<LanguageModel>();
        } else {
            mLanguageList = new ArrayList<LanguageModel>(list);
        }
        notifyDataSetChanged();
    }

    public void append(List<LanguageModel> list) {
        mLanguageList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLanguageList.size();
    }

    @Override
    public LanguageModel getItem(int idx) {
        return mLanguageList.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    /**
     * Reuses the recycled row and its ViewHolder tag when given one, otherwise inflates a new row.
     * Each row is then redrawn from the current selection.
     */
    @Override
    public View getView(int idx, View v, ViewGroup p) {
        ViewHolder holder = null;
        View view = null;
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_language_v2, null);
            holder.txtLanguage = (TextView) view
                    .findViewById(R.id.txt_language);
            holder.rb_language = (RadioButton) view
                    .findViewById(R.id.rb_language);
        } else {
            holder = (ViewHolder) v.getTag();
            view = v;
        }

        // An empty list leaves the row's views untouched.
        if (mLanguageList != null && mLanguageList.size() > 0) {
            holder.txtLanguage.setText(mLanguageList.get(idx).getName());

            // Recycled rows must also be unchecked and reset to the regular font, or a stale check
            // would show on reused rows.
            if (idx == mSelectedPosition) {
                holder.rb_language.setChecked(true);


                Typeface typehead = TypefaceCompat.createFromResourcesFontFile(
                        mContext,
                        mContext.getResources(),
                        R.font.poppins_semibold,
                        "",
                        Typeface.NORMAL
                );

                holder.txtLanguage.setTypeface(typehead);

            } else {
                holder.rb_language.setChecked(false);

                Typeface typehead = TypefaceCompat.createFromResourcesFontFile(
                        mContext,
                        mContext.getResources(),
                        R.font.poppins_regular,
                        "",
                        Typeface.NORMAL
                );

                holder.txtLanguage.setTypeface(typehead);
            }
        }


        // Setting the tag on every call keeps the holder attached for the next recycle.
        view.setTag(holder);
        return view;
    }

    protected static class ViewHolder {
        protected TextView txtLanguage;
        protected RadioButton rb_language;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Returns null when nothing is selected or the index is past the end, for example after
     * setListData shrinks the list.
     */
    public LanguageModel getSelectedItem() {
        if (mSelectedPosition != -1 && mSelectedPosition < getCount()) {
            return getItem(mSelectedPosition);
        } else {
            return null;
        }
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Scans every row without stopping early, so on duplicate codes the last match wins. Example:
     * codes [en, th, en] with "en" give 2, and an unknown code gives -1.
     */
    public int getIndexSelected(String code) {
        int index = -1;
        for (int i = 0; i < mLanguageList.size(); i++) {
            if (mLanguageList.get(i).getCode().equals(code)) {
                index = i;
            }
        }
        return index;
    }
}
