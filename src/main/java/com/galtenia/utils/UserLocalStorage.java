/*
 * Stores and reads one string under the key data in the preferences exposed by LocalStorage,
 * returning null when nothing was stored.
 */
package com.galtenia.utils;

import android.content.Context;

import com.galtenia.ui.utils.LocalStorage;

public class UserLocalStorage extends LocalStorage {

    public static void setSample(Context ctx, String val) {
        LocalStorage.getEditor(ctx).putString("data", val).commit();
    }

    public static String getSample(Context ctx) {
        return LocalStorage.getSettings(ctx).getString("data", null);
    }

}
