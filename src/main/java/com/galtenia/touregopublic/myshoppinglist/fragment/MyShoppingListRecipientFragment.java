/*
 * Abstract list fragment that shows shopping data grouped by recipient, under a non-selectable
 * header whose quantity column is hidden. Clicking a row turns the recipient at that position into
 * a details fragment that carries the recipient as a parcel, and adds it. The new fragment is kept
 * in currentFragment so subclasses can refresh it later.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.galtenia.R;

/**
 * The fragment that displays the shopping list by recipient.
 */
public abstract class MyShoppingListRecipientFragment extends MyShoppingListItemFragment {
	
	@Override
	protected void addListHeaderView(LayoutInflater inflater) {
		// Add in the header
		View header = inflater.inflate(R.layout.header_my_shopping_list_recipient, null);
		header.findViewById(R.id.header_my_shopping_list_recipient_quantity).setVisibility(View.GONE);
		lvItems.addHeaderView(header, null, false);
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				MyShoppingListRecipientLocalModel model = (MyShoppingListRecipientLocalModel) arg0
						.getAdapter().getItem(position);
				// Stored before it is added, so later data reloads can be forwarded to the open
				// details fragment.
				currentFragment = getDetailsFragment(model);
				if (currentFragment != null) {
					addFragment(currentFragment);
				}
			}
		};
	}
	
	/**
	 * @return The details fragment to be inflate when one of the items from the list is clicked.
	 */
	@Override
	protected Fragment getDetailsFragment(Object object) {
		// Expects the object to be a recipient model; the key written here is the one the details
		// fragment's setupView reads.
		MyShoppingListRecipientLocalModel model = (MyShoppingListRecipientLocalModel) object;
		MyShoppingListRecipientDetailsFragment frag = MyShoppingListRecipientDetailsFragment.newInstance(mActivity);
		
		Bundle extras = new Bundle();
		extras.putParcelable(MyShoppingListRecipientDetailsFragment.MY_SHOPPING_LIST_RECIPIENT_DETAILS, model);
		frag.setArguments(extras);
		
		return frag;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_my_shopping_recipient_list;
	}
}
