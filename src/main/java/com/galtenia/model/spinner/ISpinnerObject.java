/*
 * Supplies the text a spinner shows for one entry.
 */
package com.galtenia.model.spinner;

public interface ISpinnerObject {
    public String getDisplayString();
}
