/*
 * Single no-argument callback that signals shopping list data has changed.
 */
package com.galtenia.touregopublic.myshoppinglist.interfaces;

public interface IOnMyShoppingListDataChanged {
    void onMyShoppingListDataChanged();
}
