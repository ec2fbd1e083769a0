/*
 * Lists the items still to buy. setupView reads them from saved state or arguments under
 * TO_BUY_LIST_KEY, sets the title and binds MyShoppingItemAdapter with this fragment as its
 * checked callback. When an item is checked as finished, it is removed here, a
 * MyShoppingListActivity host is told the data changed, and the item is handed to the
 * MyShoppingListItemBoughtFragment found in the parent's second frame. addToBuyItem and
 * setItemsList let other code push items back in, and setItemsList also reloads the last opened
 * details fragment.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListActivity;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingItemAdapter;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnCheckedFinishedItemInterface;

import java.util.ArrayList;

public class MyShoppingListItemToBuyFragment extends MyShoppingListItemFragment implements IOnCheckedFinishedItemInterface {

	/**
	 * Bundle key for the item list in both the arguments and the saved state.
	 */
	public static final String							TO_BUY_LIST_KEY	= "TO_BUY_LIST_KEY";

	private MyShoppingItemAdapter							adapter;
	private ArrayList<MyShoppingListItemResponseModel>	items;

	/**
	 * Creates a new instance of this fragment
	 * @return MyShoppingListItemToBuyFragment
	 */
	public static MyShoppingListItemToBuyFragment newInstance(Context context) {
		return (MyShoppingListItemToBuyFragment) Fragment.instantiate(context, MyShoppingListItemToBuyFragment.class.getName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the current list so a restore rebuilds the same rows.
		outState.putParcelableArrayList(TO_BUY_LIST_KEY, items);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setupView(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			items = savedInstanceState.getParcelableArrayList(TO_BUY_LIST_KEY);
		} else {
			Bundle bundle = getArguments();
			if (bundle != null) {
				items = bundle.getParcelableArrayList(TO_BUY_LIST_KEY);
			}
		}

		tvTitle.setText(R.string.my_shopping_list_items_to_buy);
		adapter = new MyShoppingItemAdapter(mActivity, items);
		adapter.setCheckedInterface(this);
		lvItems.setAdapter(adapter);
	}

	public void addToBuyItem(MyShoppingListItemResponseModel item) {
		// Depends on setupView having run, since both items and adapter are assigned there.
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedFinishedItem(Object object) {
		// Anything that is not an item model is ignored.
		if (!(object instanceof MyShoppingListItemResponseModel)) {
			return;
		}
		MyShoppingListItemResponseModel item = (MyShoppingListItemResponseModel) object;
		// List.remove(Object) drops only the first element equal to the item.
		items.remove(item);
		adapter.notifyDataSetChanged();

		if (mActivity instanceof MyShoppingListActivity) {
			((MyShoppingListActivity) (mActivity)).onMyShoppingListDataChanged();
		}

		if (getParentFragment() != null) {
			FragmentManager fm = getParentFragment().getChildFragmentManager();
			// The bought list is found by its frame id in the parent's child manager. If that
			// frame is empty or holds another type, the item is only removed here.
			Fragment bought = fm.findFragmentById(R.id.my_shopping_list_parent_second_frame);
			if (bought != null && bought instanceof MyShoppingListItemBoughtFragment) {
				((MyShoppingListItemBoughtFragment) bought).addBoughtItem(item);
			}
		}
	}

	public void setItemsList(ArrayList<MyShoppingListItemResponseModel> items) {
		// Replaces both this field and the adapter's list, so later adds and removes act on the
		// new list.
		this.items = items;
		adapter.setItems(items);
		adapter.notifyDataSetChanged();

		// Asks the last opened details fragment, when it supports IFragmentAdapterRefresh, to
		// re-read its recipients.
		if (currentFragment != null) {
			if (currentFragment instanceof IFragmentAdapterRefresh) {
				IFragmentAdapterRefresh refresh = (IFragmentAdapterRefresh) currentFragment;
				refresh.reloadAdapter();
			}
		}
	}
}
