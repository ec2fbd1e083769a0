/*
 * Pair of no-argument callbacks for showing and hiding item details.
 */
package com.galtenia.touregopublic.myshoppinglist.interfaces;

public interface IOnShowItemDetailsInterface {
    void onShowItemDetails();

    void onHideItemDetails();
}
