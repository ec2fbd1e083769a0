/*
 * Shows the pending recipients list under a pending title. On recreation the list comes from saved
 * state, otherwise from the PENDING_LIST_KEY argument, and it is saved back under that same key.
 * setRecipientsList swaps in new data later and asks the open details fragment to reload, if that
 * fragment supports refreshing.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingRecipientAdapter;

import java.util.ArrayList;

public class MyShoppingListRecipientPendingFragment extends MyShoppingListRecipientFragment {

	public static final String PENDING_LIST_KEY = "PENDING_LIST_KEY";

	private MyShoppingRecipientAdapter adapter;

	private ArrayList<MyShoppingListRecipientLocalModel> recipients;

	public static MyShoppingListRecipientPendingFragment newInstance(Context context) {
		return (MyShoppingListRecipientPendingFragment) Fragment.instantiate(
				context, MyShoppingListRecipientPendingFragment.class.getName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same key that setupView restores from.
		outState.putParcelableArrayList(PENDING_LIST_KEY, recipients);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setupView(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			recipients = savedInstanceState.getParcelableArrayList(PENDING_LIST_KEY);
		} else {
			Bundle args = getArguments();
			// With no arguments, recipients stays null, and the adapter is then built with null.
			if (args != null) {
				recipients = args.getParcelableArrayList(PENDING_LIST_KEY);
			}
		}

		tvTitle.setText(R.string.my_shopping_list_pending);
		adapter = new MyShoppingRecipientAdapter(mActivity, recipients);
		lvItems.setAdapter(adapter);
	}

	/**
	 * setupView must run first, because the adapter this method updates is created there.
	 */
	public void setRecipientsList(ArrayList<MyShoppingListRecipientLocalModel> recipients) {
		this.recipients = recipients;
		adapter.setRecipients(recipients);
		adapter.notifyDataSetChanged();
		
		// Refresh details fragment
		if (currentFragment != null && currentFragment instanceof IFragmentAdapterRefresh) {
			((IFragmentAdapterRefresh) currentFragment).reloadAdapter();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Adds nothing beyond the superclass handling.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
