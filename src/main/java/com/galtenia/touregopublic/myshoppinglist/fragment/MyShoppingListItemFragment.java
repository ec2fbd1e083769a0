/*
 * Base for a titled list of shopping-list items. onCreateView inflates getLayoutResource, adds a
 * non-selectable header and installs the row click listener, and onViewCreated then calls the
 * subclass's setupView to fill the list. A row tap turns the item into a details fragment through
 * getDetailsFragment and adds it to the parent fragment's child manager on the back stack. That
 * fragment is also kept in currentFragment so subclasses can refresh it later.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.galtenia.R;

public abstract class MyShoppingListItemFragment extends BaseFragment {

	protected TextView		tvTitle;
	protected ListView		lvItems;

	/**
	 * Last details fragment opened from a row tap; MyShoppingListItemToBuyFragment asks it to
	 * reload when its items are replaced.
	 */
	protected Fragment		currentFragment;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutResource(), container, false);

		tvTitle = (TextView) v.findViewById(R.id.my_shopping_list_fragment_title);
		lvItems = (ListView) v.findViewById(R.id.my_shopping_list_fragment_list);
		lvItems.setOnItemClickListener(getOnItemClickListener());

		addListHeaderView(inflater);

		return v;
	}

	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

				// The index includes the header row. Reading the row through parent.getAdapter()
				// maps it to the right item.
				MyShoppingListItemResponseModel item = (MyShoppingListItemResponseModel) parent.getAdapter().getItem(i);
				Fragment fragment = getDetailsFragment(item);
				// The reference is stored before the null check, so a null result also clears the
				// previous currentFragment.
				currentFragment = fragment;
				if (fragment != null) {
					addFragment(fragment);
				}
			}
		};
	}

	/**
	 * Get the resource layout
	 * @return Resource
	 */
	protected int getLayoutResource() {
		return R.layout.fragment_my_shopping_list;
	}

	/**
	 * Setup the list header view
	 */
	protected void addListHeaderView(LayoutInflater inflater) {
		View headerView = inflater.inflate(R.layout.header_my_shopping_list_item, null);
		lvItems.addHeaderView(headerView, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(savedInstanceState);
	}

	public abstract void setupView(Bundle savedInstanceState);

	/**
	 * Default target for a row tap. An override may return another fragment, or null so that
	 * nothing is added.
	 */
	protected Fragment getDetailsFragment(Object object) {
		MyShoppingListItemResponseModel item = (MyShoppingListItemResponseModel) object;
		Fragment fragment = MyShoppingListItemDetailsFragment.newInstance(mActivity);
		Bundle bundle = new Bundle();
		bundle.putParcelable(MyShoppingListItemDetailsFragment.MY_SHOPPING_LIST_ITEM_DETAILS, item);
		fragment.setArguments(bundle);

		return fragment;
	}

	protected final void addFragment(Fragment fragment) {
		FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
		// Placed in the parent fragment's frame, so this needs a parent fragment. The back-stack
		// entry is named after the host activity class.
		ft.add(R.id.my_shopping_list_parent_frame, fragment, fragment.getClass().getName()).addToBackStack(mActivity.getClass().getName());
		ft.commit();
	}
}
