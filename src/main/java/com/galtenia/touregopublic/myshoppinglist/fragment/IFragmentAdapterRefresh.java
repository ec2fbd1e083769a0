/*
 * Contract for objects that can be told to reload their adapter.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

public interface IFragmentAdapterRefresh {
	public void reloadAdapter();
}
