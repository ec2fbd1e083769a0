/*
 * Contract for handing an activity result's codes and data onward.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Intent;

public interface ActivityResultCallback {
	void onActivityCallback(int requestCode, int resultCode, Intent data);
}
