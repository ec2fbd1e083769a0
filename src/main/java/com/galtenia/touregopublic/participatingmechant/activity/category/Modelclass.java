/*
 * Holds one mutable text value, given at construction and then read or replaced through its getter
 * and setter.
 */
package com.galtenia.touregopublic.participatingmechant.activity.category;

public class Modelclass {
    private String textview1;

    public Modelclass(String textview1) {
        this.textview1 = textview1;
    }

    public String getTextview1() {
        return textview1;
    }

    public void setTextview1(String textview1) {
        this.textview1 = textview1;
    }
}
