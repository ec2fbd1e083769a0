/*
 * Inserts a placeholder row ahead of a wrapped spinner adapter by shifting every position by
 * EXTRA. Views, items, ids, emptiness and data-set observers are all delegated to the wrapped
 * adapter, with only position 0 answered here. Because observers are registered on the wrapped
 * adapter, its notifyDataSetChanged refreshes the spinner directly.
 */
package com.galtenia.touregopublic.help.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter and puts a "nothing selected" row at position 0: the closed spinner
 * shows the given layout there, and the dropdown leaves that row out (an empty, zero-height view).
 * Position p > 0 is item p - 1 of the wrapped adapter.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    /**
     * Offset between this adapter's positions and the wrapped adapter's; only position 0 is
     * special-cased, so every p - EXTRA mapping relies on it being 1.
     */
    protected static final int EXTRA = 1;
    protected final SpinnerAdapter adapter;
    protected final Context context;
    protected final int nothingSelectedLayout;
    protected final LayoutInflater layoutInflater;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        this.adapter = spinnerAdapter;
        this.context = context;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: the row at 0 and the wrapped rows have different layouts.
        if (position == 0) {
            return layoutInflater.inflate(nothingSelectedLayout, parent, false);
        }
        return adapter.getView(position - EXTRA, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return new View(context);
        }
        // Passing null rather than convertView keeps the blank row-0 view from being handed to the
        // wrapped adapter for reuse.
        return adapter.getDropDownView(position - EXTRA, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // An empty wrapped adapter gives 0, not 1, so no placeholder is shown either; three
        // wrapped items give 4 rows.
        return count == 0 ? 0 : count + EXTRA;
    }

    @Override
    public Object getItem(int position) {
        // The placeholder has no item, so a caller reading the selected item before a choice gets
        // null.
        return position == 0 ? null : adapter.getItem(position - EXTRA);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Position 0 maps to 0 - EXTRA = -1; position 2 returns the id of wrapped item 1.
        return position >= EXTRA ? adapter.getItemId(position - EXTRA) : position - EXTRA;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Follows the wrapped adapter, which matches getCount returning 0 when that adapter has no
        // items.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because row 0 is disabled, as isEnabled below reports.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Keeps the placeholder from being picked in the dropdown; every wrapped row stays
        // enabled.
        return position != 0;
    }
}
