/*
 * Wraps a model object for spinner entries and returns it unchanged via getRealData.
 */
package com.galtenia.model.spinner;

import com.galtenia.model.AbstractModel;

public abstract class AbstractSpinnerData<T extends AbstractModel> {
    protected T data;
    public AbstractSpinnerData(T mod){
        this.data = mod;
    }
    public T getRealData(){return this.data;}
}
