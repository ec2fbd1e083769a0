/*
 * Lists three home-screen states as plain constants without ids or names.
 */
package com.galtenia.storage.enumType;

public enum HomeScreenStatus {
    ADD_RECEIPT,
    VIEW_ETRS,
    REQUEST_ETRS;
}
