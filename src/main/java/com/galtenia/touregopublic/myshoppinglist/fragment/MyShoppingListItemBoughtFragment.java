/*
 * Shows the bought items of a shopping list and moves an item back to the to-buy list when it is
 * checked. setupView loads the list from saved state, or else from the arguments, under
 * BOUGHT_LIST_KEY and binds it through MyShoppingItemAdapter with this fragment as the check
 * callback. onCheckedFinishedItem removes the item, tells MyShoppingListActivity the data changed
 * and passes the item to the to-buy fragment in the parent's first frame.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListActivity;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingItemAdapter;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnCheckedFinishedItemInterface;

import java.util.ArrayList;

public class MyShoppingListItemBoughtFragment extends MyShoppingListItemFragment implements IOnCheckedFinishedItemInterface {
    /**
     * Bundle key used both for the arguments and for saved state.
     */
    public static final String BOUGHT_LIST_KEY = "BOUGHT_LIST_KEY";

    private ArrayList<MyShoppingListItemResponseModel> items;
    private MyShoppingItemAdapter adapter;

    public static MyShoppingListItemBoughtFragment newInstance(Context context) {
        return (MyShoppingListItemBoughtFragment) Fragment.instantiate(context,
                MyShoppingListItemBoughtFragment.class.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(BOUGHT_LIST_KEY, items);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved state comes before the arguments, so a recreated fragment keeps later changes.
            // With neither present, items stays null.
            items = savedInstanceState.getParcelableArrayList(BOUGHT_LIST_KEY);
        } else {
            Bundle getBundle = getArguments();
            if (getBundle != null) {
                items = getBundle.getParcelableArrayList(BOUGHT_LIST_KEY);
            }
        }
        tvTitle.setText(R.string.my_shopping_list_items_bought);
        adapter = new MyShoppingItemAdapter(mActivity, items);
        adapter.setCheckedInterface(this);
        lvItems.setAdapter(adapter);
    }

    /**
     * Requires setupView to have run with a non-null list.
     */
    public void addBoughtItem(MyShoppingListItemResponseModel item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedFinishedItem(Object selectedItem) {
        if (!(selectedItem instanceof MyShoppingListItemResponseModel)) {
            return;
        }
        MyShoppingListItemResponseModel item = (MyShoppingListItemResponseModel) selectedItem;
        // List.remove matches by equals and removes the first match only.
        items.remove(item);
        adapter.notifyDataSetChanged();

        if (mActivity instanceof MyShoppingListActivity) {
            ((MyShoppingListActivity) mActivity).onMyShoppingListDataChanged();
        }

        // send to to buy fragment
        if (getParentFragment() != null) {
            // The item is handed over only when that frame holds a
            // MyShoppingListItemToBuyFragment; otherwise it is just dropped from this list.
            Fragment topFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.my_shopping_list_parent_first_frame);
            if (topFragment != null && topFragment instanceof MyShoppingListItemToBuyFragment) {
                MyShoppingListItemToBuyFragment toBuyFragment = (MyShoppingListItemToBuyFragment) topFragment;
                toBuyFragment.addToBuyItem(item);
            }
        }
    }

    /**
     * Replaces both this fragment's list and the adapter's list, then asks currentFragment to
     * reload if it implements IFragmentAdapterRefresh.
     */
    public void setItemsList(ArrayList<MyShoppingListItemResponseModel> items) {
        this.items = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        if (currentFragment  != null && currentFragment instanceof IFragmentAdapterRefresh) {
            ((IFragmentAdapterRefresh) currentFragment).reloadAdapter();
        }
    }
}
