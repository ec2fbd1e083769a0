/*
 * Contract for objects that handle a press of the left button.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

public interface LeftButtonHandler {
	public void handleLeftButton();
}
