/*
 * Callback interface whose single onClick method receives a ClickOnDrawableEditText.
 */
package com.galtenia.widget.listener;

import com.galtenia.widget.ClickOnDrawableEditText;

public interface OnDrawableClickListener {
	public void onClick(ClickOnDrawableEditText edit);
}
