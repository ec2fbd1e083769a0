/*
 * Shows a receipt category in a spinner by its name, while getRealData still returns the wrapped
 * category model.
 */
package com.galtenia.model.spinner;

import com.galtenia.model.ReceiptCategoryModel;

public class ReceiptCategorySpinnerData extends AbstractSpinnerData<ReceiptCategoryModel> implements ISpinnerObject {
    public ReceiptCategorySpinnerData(ReceiptCategoryModel mod) {
        super(mod);
    }

    @Override
    public String getDisplayString() {
        return this.data.getName();
    }
}
