/*
 * Limits the recipient details screen to the recipient's completed items, reloads them on request
 * and handles a toggled row. After a toggle it notifies the host activity and writes the item's
 * state for this recipient. It then rebinds the list, or leaves the screen when no completed items
 * remain.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListItemLocalModel;
import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListActivity;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingPersonDetailsAdapter;

import java.util.ArrayList;

public class MyShoppingListRecipientDetailsCompletedFragment extends MyShoppingListRecipientDetailsFragment {
    public static MyShoppingListRecipientDetailsCompletedFragment newInstance(Context context) {
        return (MyShoppingListRecipientDetailsCompletedFragment) Fragment.instantiate(context,
                MyShoppingListRecipientDetailsCompletedFragment.class.getName());
    }

    @Override
    protected void initAdapter(MyShoppingListRecipientLocalModel recipient) {
        // The adapter is bound only to the recipient's completed items, not to all of the
        // recipient's items.
        adapter = new MyShoppingPersonDetailsAdapter(mActivity, recipient.getCompletedItems());
    }

    @Override
    public void reloadAdapter() {
        // Refresh entry point used through reloadAdapter. It queries the handler for the
        // recipient, then rebinds the adapter to the recipient's completed items and redraws it.
        MyShoppingListHandler.getInstance().getRecipient(mActivity, recipient);
        adapter.setItems(recipient.getCompletedItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedFinishedItem(Object item) {
        // Ignores rows that are not MyShoppingListItemLocalModel.
        if (!(item instanceof MyShoppingListItemLocalModel)) {
            return;
        }

        // The activity is notified only when the host is a MyShoppingListActivity.
        if (mActivity instanceof MyShoppingListActivity) {
            ((MyShoppingListActivity) mActivity).onMyShoppingListDataChanged();
        }

        MyShoppingListItemLocalModel itemLocal = (MyShoppingListItemLocalModel) item;
        // Writes the item's state using this screen's recipient id.
        MyShoppingListHandler.getInstance().setItemStateRecipient(mActivity, itemLocal, recipient.getRecipientId());


        // Read after the item state is written. When this list is empty, the screen is closed.
        ArrayList<MyShoppingListItemLocalModel> items = recipient.getCompletedItems();

        // For example, a result of 1 item rebinds the adapter; a result of 0 items pops this
        // screen without rebinding.
        if (items.size() > 0) {
            adapter.setItems(recipient.getCompletedItems());
        } else {
            mActivity.onBackPressed();
        }
    }

}
