/*
 * Callback that receives an untyped item when it is checked as finished.
 */
package com.galtenia.touregopublic.myshoppinglist.interfaces;

public interface IOnCheckedFinishedItemInterface {
    void onCheckedFinishedItem(Object item);
}
