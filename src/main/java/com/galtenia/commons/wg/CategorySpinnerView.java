package com.galtenia.commons.wg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.database.datahandler.FeedbackCategoryHandler;
import com.galtenia.database.datahandler.MallHandler;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.ConfigCategoryModel;
import com.galtenia.model.MallModel;
import com.galtenia.touregopublic.help.adapter.NothingSelectedSpinnerAdapter;

import java.util.ArrayList;

/**
 * Spinner of the categories stored locally (receipt categories, malls or feedback categories).
 * Position 0 is the "nothing selected" row; position p shows entry p - 1, so callers read the
 * server id with getCategoryId(position - 1). The text set by setDefaultItemText, if any, is
 * entry 0 (id 0), ahead of the categories.
 */
public class CategorySpinnerView extends Spinner {

    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<Long> ids = new ArrayList<>();
    private int defaultItemText;

    public CategorySpinnerView(Context context) {
        super(context);
    }

    public CategorySpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultItemText(int resId) {
        this.defaultItemText = resId;
    }

    public void setReceiptCategory() {
        setReceiptCategory(0, R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);
    }

    public void setReceiptCategory(int hintRes, int nothingSelectedLayout, int itemLayout) {
        startList();
        for (ConfigCategoryModel model : ReceiptCategoryHandler.getInstance(getContext()).getAllList()) {
            add(model.getName(), model.getServerId());
        }
        showList(hintRes, nothingSelectedLayout, itemLayout);
    }

    public void setMallCategory() {
        setMallCategory(0, R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);
    }

    public void setMallCategory(int hintRes, int nothingSelectedLayout, int itemLayout) {
        startList();
        for (MallModel model : MallHandler.getInstance(getContext()).getAllList()) {
            add(model.getName(), model.getServerId());
        }
        showList(hintRes, nothingSelectedLayout, itemLayout);
    }

    public void setFeedbackCategory() {
        startList();
        for (ConfigCategoryModel model : FeedbackCategoryHandler.getInstance(getContext()).getAllList()) {
            add(model.getName(), model.getServerId());
        }
        showList(0, R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);
    }

    /**
     * Server id of entry index (entry 0 is the default item when one is set); -1 when out of range.
     */
    public long getCategoryId(int index) {
        return index >= 0 && index < ids.size() ? ids.get(index) : -1;
    }

    private void startList() {
        names.clear();
        ids.clear();
        if (defaultItemText != 0) {
            add(getContext().getString(defaultItemText), 0);
        }
    }

    private void add(String name, long id) {
        names.add(name);
        ids.add(id);
    }

    private void showList(final int hintRes, int nothingSelectedLayout, int itemLayout) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), itemLayout, names);
        setAdapter(new NothingSelectedSpinnerAdapter(adapter, nothingSelectedLayout, getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The hint, when given, is the text of the "nothing selected" row.
                if (position == 0 && hintRes != 0 && view instanceof TextView) {
                    ((TextView) view).setText(hintRes);
                }
                return view;
            }
        });
    }
}
