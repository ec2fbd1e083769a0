/*
 * Spinner whose choices come from a resource array, with a placeholder row until the user picks
 * one, through NothingSelectedSpinnerAdapter. Its dropdown is kept as wide as the spinner. Every
 * constructor stores the context that addData later needs.
 */
package com.galtenia.touregopublic.receipt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.help.adapter.NothingSelectedSpinnerAdapter;

public class ReceiptSpinner extends Spinner {
    ArrayAdapter<CharSequence> adapter;
    Context context;

    public ReceiptSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public ReceiptSpinner(Context context, int mode) {
        super(context, mode);
        this.context = context;
    }

    public ReceiptSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ReceiptSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ReceiptSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After each measure the dropdown width is set to the measured width, so the popup lines
        // up with the spinner.
        setDropDownWidth(getMeasuredWidth());
        setPopupBackgroundResource(R.drawable.spinner_popup_bg);
    }

    /**
     * Must be called to fill the spinner: hin is the prompt resource, resource the string array,
     * and nothingSelected is passed to the placeholder adapter.
     */
    public void addData(int hin, int resource, int nothingSelected) {
        adapter = ArrayAdapter.createFromResource(context, resource, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.item_spinner_filter);
        setPromptId(hin);
        setAdapter(new NothingSelectedSpinnerAdapter(adapter, nothingSelected, context));
    }
}
