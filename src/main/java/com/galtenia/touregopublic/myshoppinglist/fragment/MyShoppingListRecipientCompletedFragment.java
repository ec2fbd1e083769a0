/*
 * Shows the completed recipients in a titled list. It takes them from saved state or from its
 * arguments, and the parent fragment can push in replacement lists. Tapping a row opens a
 * completed-recipient details fragment built from that row's recipient.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingRecipientAdapter;

import java.util.ArrayList;

public class MyShoppingListRecipientCompletedFragment extends MyShoppingListRecipientFragment {

    /**
     * Adapter created in setupView. The recipients field holds the list it currently shows, which
     * is also the list saved on recreation.
     */
    private MyShoppingRecipientAdapter adapter;
    private ArrayList<MyShoppingListRecipientLocalModel> recipients;

    /**
     * Shared key for the arguments and the saved state, so both paths read the same entry.
     */
    public final static String COMPLETED_LIST_KEY = "COMPLETED_LIST_KEY";

    public static MyShoppingListRecipientCompletedFragment newInstance(Context context) {
        return (MyShoppingListRecipientCompletedFragment) Fragment.instantiate(context,
                MyShoppingListRecipientCompletedFragment.class.getName());
    }

    /**
     * Saving the current list rather than the original arguments keeps the lists pushed through
     * setRecipientsList across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(COMPLETED_LIST_KEY, recipients);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. For example, after a reload followed by
        // a rotation, the reloaded list is shown, not the list the fragment was first created
        // with.
        if (savedInstanceState != null) {
            recipients = savedInstanceState.getParcelableArrayList(COMPLETED_LIST_KEY);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                recipients = bundle.getParcelableArrayList(COMPLETED_LIST_KEY);
            }
        }

        tvTitle.setText(R.string.my_shopping_list_completed);

        adapter = new MyShoppingRecipientAdapter(mActivity, recipients);
        lvItems.setAdapter(adapter);
    }

    /**
     * Must run after setupView has created the adapter. It rebinds the adapter to the new list and
     * redraws it. The fragment in currentFragment, if it implements IFragmentAdapterRefresh, also
     * reloads.
     */
    public void setRecipientsList(ArrayList<MyShoppingListRecipientLocalModel> recipients) {
        this.recipients = recipients;
        adapter.setRecipients(recipients);
        adapter.notifyDataSetChanged();

        if (currentFragment != null && currentFragment instanceof IFragmentAdapterRefresh) {
            ((IFragmentAdapterRefresh) currentFragment).reloadAdapter();
        }
    }

    /**
     * The object must be a MyShoppingListRecipientLocalModel, or the cast throws
     * ClassCastException. The recipient is passed to the details fragment under
     * MY_SHOPPING_LIST_RECIPIENT_DETAILS.
     */
    @Override
    protected Fragment getDetailsFragment(Object object) {
        MyShoppingListRecipientLocalModel recipient = (MyShoppingListRecipientLocalModel) object;
        MyShoppingListRecipientDetailsCompletedFragment recipientDetailsFragment = MyShoppingListRecipientDetailsCompletedFragment.newInstance(mActivity);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MY_SHOPPING_LIST_RECIPIENT_DETAILS", recipient);
        recipientDetailsFragment.setArguments(bundle);
        return recipientDetailsFragment;
    }
}
